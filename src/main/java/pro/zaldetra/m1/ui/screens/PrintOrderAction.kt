/*
 * Binds one order to the print callback so it works as a no-argument click handler.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.SalesOrder

internal class PrintOrderAction(
    private val onPrintOrder: (SalesOrder) -> Unit,
    private val order: SalesOrder,
) : () -> Unit {
    override fun invoke() {
        onPrintOrder(order)
    }
}
