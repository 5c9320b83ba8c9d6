/*
 * Maps an index to the content type of the item at it.
 */
package pro.zaldetra.m1.ui.screens

private class ItemContentTypeAt2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
