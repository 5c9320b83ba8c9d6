/*
 * Looks up items[index] and then applies contentType to that element; the list is read on each
 * call, and an out-of-range index throws.
 */
package pro.zaldetra.m1.ui.screens

// Maps an index to the content type of the item at that index.
internal class ItemContentTypeFirst(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
