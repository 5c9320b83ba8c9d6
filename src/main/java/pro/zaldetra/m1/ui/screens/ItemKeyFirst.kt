/*
 * Looks up items[index] and then applies key to that element; an out-of-range index throws.
 */
package pro.zaldetra.m1.ui.screens

// Maps an index to the key of the item at that index.
internal class ItemKeyFirst(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
