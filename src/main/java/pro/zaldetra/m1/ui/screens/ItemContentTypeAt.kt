/*
 * Reads items at the given index and returns contentType of that item, so items must match the
 * lazy list index for index.
 */
package pro.zaldetra.m1.ui.screens

// Maps a lazy list index to the content type of the item at that index
internal class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
