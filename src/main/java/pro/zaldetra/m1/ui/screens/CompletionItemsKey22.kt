/*
 * Turns an index into its suggestion's key through the key function it holds.
 */
package pro.zaldetra.m1.ui.screens

internal class CompletionItemsKey22(
    private val key: (QuickSuggestion) -> Any,
    private val items: List<QuickSuggestion>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
