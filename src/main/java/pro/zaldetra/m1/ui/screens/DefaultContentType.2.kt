/*
 * Stateless function that returns null for every input, so every item gets the same content type.
 */
package pro.zaldetra.m1.ui.screens

// Default content type of an items block: always null.
internal object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
