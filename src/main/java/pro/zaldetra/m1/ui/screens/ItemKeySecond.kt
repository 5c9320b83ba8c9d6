/*
 * Reads the element at index from items and passes it to key; an index outside the list throws.
 */
package pro.zaldetra.m1.ui.screens

// Maps an index to the key of the item at that index.
internal class ItemKeySecond(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
