/*
 * Each call reads the item at the index and applies key to it. An index outside the list's bounds
 * throws.
 */
package pro.zaldetra.m1.ui.screens

// Maps a list index to the key of the item at that index.
class QuickFormItemsKeyLookup(
  private val key: (Any) -> Any,
  private val items: List<Any>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
