/*
 * A stateless function object whose invoke ignores its argument and returns null.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for row items: every item has none.
object QuickHomeRowContentTypeDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
