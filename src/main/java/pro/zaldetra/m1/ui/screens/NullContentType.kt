/*
 * Returns null for any argument, typed as a nullable Void.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for pack items: none.
object NullContentType : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
