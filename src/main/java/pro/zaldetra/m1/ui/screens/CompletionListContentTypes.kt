/*
 * Turns a per-item content-type function into an index lookup by reading the matching entry from
 * the item list.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickNamed

class CompletionListContentTypes(
    private val contentType: (QuickNamed) -> Any?,
    private val items: List<QuickNamed>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
