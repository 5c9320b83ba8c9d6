/*
 * Draws the ticket card at a given lazy list index and gives it print and open actions built from
 * that ticket. The actions are kept across recompositions.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.ScrapPurchaseTicket

// Renders one ticket card in the lazy list, with print and open actions remembered per ticket.
private class ScrapTicketItemContent(
    private val items: List<ScrapPurchaseTicket>,
    private val onPrintPath: (String, ReceiptPrintPath) -> Unit,
    private val context: Context
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            val ticket = items[index]
            // The remember keys rebuild each action only when its callback, ticket or context
            // changes, so the card gets the same action objects between recompositions.
            ScrapTicketCard(
                ticket = ticket,
                onPrint = remember(onPrintPath, ticket) { PrintPathAction(onPrintPath, ticket) },
                onOpen = remember(ticket, context) { OpenAction(context, ticket) }
            )
        }
    }
}
