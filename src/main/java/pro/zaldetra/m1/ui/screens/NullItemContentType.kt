/*
 * Ignores its argument and always returns null for any input.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for tank items: none.
object NullItemContentType : (Any?) -> Any? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
