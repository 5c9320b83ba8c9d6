/*
 * Stateless function that, like DefaultContentType, returns null for any item, whatever its value.
 */
package pro.zaldetra.m1.ui.screens

// Default content type of another items block: always null.
internal object DefaultContentType2 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
