/*
 * Maps a list index to the content type of its suggestion, which may be null.
 */
package pro.zaldetra.m1.ui.screens

internal class CompletionItemsContentType(
    private val contentType: (QuickSuggestion) -> Any?,
    private val items: List<QuickSuggestion>,
) : (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
