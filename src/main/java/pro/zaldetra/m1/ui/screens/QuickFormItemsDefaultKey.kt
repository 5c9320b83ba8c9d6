/*
 * Being an object, one stateless instance is shared by every caller.
 */
package pro.zaldetra.m1.ui.screens

// Default per-item lambda for a lazy items block: yields null for every item.
object QuickFormItemsDefaultKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
