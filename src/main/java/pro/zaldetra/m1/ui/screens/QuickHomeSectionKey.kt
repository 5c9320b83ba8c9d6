/*
 * Maps an index to a key by applying key to items[index], for any element type.
 */
package pro.zaldetra.m1.ui.screens

class QuickHomeSectionKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
