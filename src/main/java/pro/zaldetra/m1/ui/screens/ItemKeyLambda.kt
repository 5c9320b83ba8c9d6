/*
 * Turns a per-item key function into a lookup by position in a fixed list.
 */
package pro.zaldetra.m1.ui.screens

/**
 * Returns the [key] of the item at the given index.
 */
class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside the list throws before key is called.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
