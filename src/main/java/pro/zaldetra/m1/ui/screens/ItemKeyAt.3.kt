/*
 * Looks up the item at an index and returns its key.
 */
package pro.zaldetra.m1.ui.screens

private class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
