/*
 * Opens payment allocation for one invoice by passing its party id, which may be null, followed by
 * its own id.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.SalesInvoiceItem

internal class OpenPaymentAllocationAction(
    private val onOpenPaymentAllocation: (String?, String) -> Unit,
    private val inv: SalesInvoiceItem,
) : () -> Unit {
    override fun invoke() {
        onOpenPaymentAllocation(inv.partyId, inv.id)
    }
}
