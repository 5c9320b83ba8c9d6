/*
 * Gives null for every suggestion, whatever it holds.
 */
package pro.zaldetra.m1.ui.screens

internal object CompletionItemsNoContentType : (QuickSuggestion) -> Any? {
    override fun invoke(suggestion: QuickSuggestion): Any? {
        return null
    }
}
