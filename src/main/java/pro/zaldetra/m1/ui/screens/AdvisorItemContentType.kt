/*
 * Adapts a per-item contentType function to an index by reading items[index].
 */
package pro.zaldetra.m1.ui.screens

internal class AdvisorItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
