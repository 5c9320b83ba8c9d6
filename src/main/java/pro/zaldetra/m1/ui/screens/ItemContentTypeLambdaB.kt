/*
 * Turns a per-item content-type function into a lookup by position in a fixed list; a null type is
 * allowed.
 */
package pro.zaldetra.m1.ui.screens

/**
 * Returns the [contentType] of the item at the given index.
 */
class ItemContentTypeLambdaB(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
