/*
 * Maps an index to its item's key; an out-of-range index throws.
 */
package pro.zaldetra.m1.ui.screens

private class ItemKeyAt2(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
