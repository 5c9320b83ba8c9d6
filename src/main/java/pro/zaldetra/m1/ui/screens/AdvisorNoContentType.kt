/*
 * Returns null for any item passed in, ignoring its value.
 */
package pro.zaldetra.m1.ui.screens

internal object AdvisorNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
