/*
 * Gives null for every suggestion, whatever it holds.
 */
package pro.zaldetra.m1.ui.screens

internal object CompletionItemsNullKey21 : (QuickSuggestion) -> Any? {
    override fun invoke(p1: QuickSuggestion): Any? {
        return null
    }
}
