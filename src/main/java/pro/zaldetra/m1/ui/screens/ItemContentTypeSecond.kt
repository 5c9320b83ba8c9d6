/*
 * Reads the element at index from items and passes it to contentType; the list is read on each
 * call, and an index outside the list throws.
 */
package pro.zaldetra.m1.ui.screens

// Maps an index to the content type of the item at that index.
internal class ItemContentTypeSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
