/*
 * Content type selector that returns null for every item it is given.
 */
package pro.zaldetra.m1.ui.screens

internal object ItemContentTypeDefault : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
