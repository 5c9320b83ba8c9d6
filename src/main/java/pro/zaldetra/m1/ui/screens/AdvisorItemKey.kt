/*
 * Adapts a per-item key function to an index by reading items[index].
 */
package pro.zaldetra.m1.ui.screens

internal class AdvisorItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
