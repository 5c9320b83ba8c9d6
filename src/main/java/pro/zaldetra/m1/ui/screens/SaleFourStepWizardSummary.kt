/*
 * Builds the accounting preview card for the wizard's summary. The net, VAT and grand totals
 * arrive as precomputed minor-unit Long values. Method, amount text, VAT percent, invoice flag and
 * bank are read from shared state during composition. The only value worked out here is the paid
 * amount. Everything else is passed straight to AccountingPreviewCard.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** موضع بطاقة الملخص (معاينة الإخراج) في معالج البيع. */
internal class SaleFourStepWizardSummary(
    private val selectedCustomerName: String,
    private val netMinor: Long,
    private val vatMinor: Long,
    private val grandTotalMinor: Long,
    private val method: MutableState<String>,
    private val amount: MutableState<String>,
    private val showAccountingPreview: MutableState<Boolean>,
    private val selectedVatPct: MutableState<Int>,
    private val issueInvoice: MutableState<Boolean>,
    private val bank: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // البيع الآجل لا يُحصَّل منه شيء؛ وإلا فالمبلغ المُدخل أو الإجمالي كاملاً
        val paidMinor =
            if (method.value == "credit") {
                0L
            } else {
                val enteredMinor: Long = toMinor(amount.value)
                // Only a strictly positive entry counts. For example, with a grand total of 11500
                // and an entry that converts to 5000, paid is 5000. If it converts to 0 or a
                // negative value, paid is 11500.
                if (enteredMinor > 0L) {
                    enteredMinor
                } else {
                    grandTotalMinor
                }
            }
        // The toggle flips the shared showAccountingPreview state, so the card's open or closed
        // state belongs to the wizard.
        AccountingPreviewCard(
            showPreview = showAccountingPreview.value,
            onToggle = { showAccountingPreview.value = !showAccountingPreview.value },
            customerName = selectedCustomerName,
            netMinor = netMinor,
            vatMinor = vatMinor,
            selectedVatPct = selectedVatPct.value,
            grandTotalMinor = grandTotalMinor,
            issueInvoice = issueInvoice.value,
            method = method.value,
            bank = bank.value,
            paidMinor = paidMinor,
        )
    }
}
