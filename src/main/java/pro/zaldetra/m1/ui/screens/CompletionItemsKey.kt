/*
 * Adapts a per-suggestion key function to a lookup by list index.
 */
package pro.zaldetra.m1.ui.screens

internal class CompletionItemsKey(
    private val key: (QuickSuggestion) -> Any,
    private val items: List<QuickSuggestion>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
