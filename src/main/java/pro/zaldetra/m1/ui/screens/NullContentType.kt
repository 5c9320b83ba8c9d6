/*
 * Returns null for any argument, typed as a nullable Void.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for pack items: none.
object NullContentType : Function1<Any?, Void?> {
  public override fun invoke(item: Any?): Void? {
    return null
  }
}
