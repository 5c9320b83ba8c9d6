/*
 * Click handler that opens the start dialog for one order by setting startingOrder and prefilling
 * the input field.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionOrderDto

internal class StartOrderAction(
    val order: ProductionOrderDto,
    val startingOrder: MutableState<ProductionOrderDto?>,
    val inputKgText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        startingOrder.value = order
        // A planned input of zero or less leaves the field blank rather than showing 0.
        inputKgText.value = if (order.plannedInputKg > 0) order.plannedInputKg.toString() else ""
    }
}
