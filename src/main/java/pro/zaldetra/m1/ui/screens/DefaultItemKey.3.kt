/*
 * Stateless function that returns null for every input, so it never tells items apart.
 */
package pro.zaldetra.m1.ui.screens

// Default per-item function of an items block: always null.
internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
