/*
 * Ignores its argument and always returns null for any input.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for tank items: none.
object NullItemKey : Function1<Any?, Any?> {
  public override fun invoke(index: Any?): Void? {
    return null
  }
}
