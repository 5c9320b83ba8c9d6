/*
 * Draws one on-account voucher suggestion as a card. The card shows a bold header with the
 * voucher's kind label, number and party, then the unallocated amount. For kind "in" it also shows
 * one button for each open invoice that has the same partyId. Tapping a button passes the voucher
 * and that invoice to onAction, with null as the third argument.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickOnAccount

internal class CompletionItemsAccountContent(
    private val items: List<QuickSuggestion>,
    private val data: QuickData,
    private val onAction: QuickActionHandler,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if the item at this index is not a QuickOnAccount.
        val account = items[index] as QuickOnAccount
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                fontWeight = FontWeight.Bold,
                text =
                    "${if (account.kind == "in") "قبض" else "صرف"} ${account.voucherNumber} · ${account.partyName}",
            )
            // The minor-unit amount goes through egp() before the currency suffix is added.
            Text("غير مخصص: ${account.remainingMinor.egp()} ج.م")
            if (account.kind == "in") {
                // One button per open invoice of the same party
                val invoices = data.openInvoices
                // The filter runs again on each recomposition. When no invoice matches the party,
                // the card shows no buttons.
                invoices.filter { item -> item.partyId == account.partyId }.forEach { invoice ->
                    val onClick = { onAction(account, invoice, null) }
                    Button(
                        onClick = onClick,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    ) {
                        completionInvoiceContent(invoice)
                    }
                }
            }
        }
    }
}
