/*
 * Turns a per-ticket content-type function into an index lookup over a fixed ticket list.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.ScrapPurchaseTicket

// Maps a lazy list index to the content type of the ticket at that position.
private class ScrapTicketIndexContentType(
    private val contentType: (ScrapPurchaseTicket) -> Any?,
    private val items: List<ScrapPurchaseTicket>
) : (Int) -> Any? {
    /**
     * An index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
