/*
 * Reads items at the given index and passes that item to key. An out-of-range index throws from
 * the list lookup.
 */
package pro.zaldetra.m1.ui.screens

// Maps a lazy list index to the key of the item at that index
internal class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
