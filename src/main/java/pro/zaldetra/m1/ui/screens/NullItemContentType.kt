/*
 * Ignores its argument and always returns null for any input.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for tank items: none.
object NullItemContentType : Function1<Any?, Any?> {
  public override fun invoke(item: Any?): Void? {
    return null
  }
}
