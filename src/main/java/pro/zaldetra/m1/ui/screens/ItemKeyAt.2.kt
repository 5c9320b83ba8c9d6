/*
 * Turns an item-to-key function into an index-to-key function over one fixed list.
 */
package pro.zaldetra.m1.ui.screens

// Maps a list index to the key of the item at that index.
private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
