/*
 * Maps an index to a content type by applying contentType to items[index], for any element type.
 */
package pro.zaldetra.m1.ui.screens

class QuickHomeSectionContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
