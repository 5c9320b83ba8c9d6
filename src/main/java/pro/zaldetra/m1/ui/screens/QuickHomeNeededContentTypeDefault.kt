/*
 * A stateless function object that returns null for any argument.
 */
package pro.zaldetra.m1.ui.screens

// Default content type for needed items: every item has none.
object QuickHomeNeededContentTypeDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
