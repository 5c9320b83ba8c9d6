/*
 * Returns null for any suggestion passed in.
 */
package pro.zaldetra.m1.ui.screens

internal object CompletionItemsNullKey25 : (QuickSuggestion) -> Any? {
    override fun invoke(p1: QuickSuggestion): Any? {
        return null
    }
}
