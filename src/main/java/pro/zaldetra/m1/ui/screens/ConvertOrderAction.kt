/*
 * Binds one order so that a no-argument click handler converts it to an invoice by its id.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.SalesOrder

internal class ConvertOrderAction(
    private val onConvertOrderToInvoice: (String) -> Unit,
    private val order: SalesOrder,
) : () -> Unit {
    override fun invoke() {
        onConvertOrderToInvoice(order.id)
    }
}
