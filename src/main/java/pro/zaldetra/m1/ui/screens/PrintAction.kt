/*
 * Click handler that sends the order's print path and a numbered title to the caller's callback.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.ProductionOrderDto

internal class PrintAction(
    val onPrintPath: (String, String) -> Unit,
    val order: ProductionOrderDto,
) : () -> Unit {
    override fun invoke() {
        onPrintPath("/app/plant/production/${order.id}/print", "أمر إنتاج ${order.orderNumber}")
    }
}
