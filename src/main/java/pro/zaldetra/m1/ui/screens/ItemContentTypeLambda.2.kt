/*
 * Adapts a per-ticket content type selector to an index; null results pass through unchanged.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.YardTicketDto

internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<YardTicketDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
