/*
 * Same index-to-key adapter: it looks up items[index] and passes that ticket to key.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.YardTicketDto

internal class YardTicketItemKey(
    private val key: (Any?) -> Any,
    private val items: List<YardTicketDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
