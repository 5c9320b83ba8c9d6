/*
 * A stateless function object whose invoke always returns null.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for section items: every item has none.
object QuickHomeSectionContentTypeDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
