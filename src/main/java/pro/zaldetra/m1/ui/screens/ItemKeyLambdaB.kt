/*
 * Looks up an item by position and returns its key, which may be null.
 */
package pro.zaldetra.m1.ui.screens

class ItemKeyLambdaB(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
