/*
 * Click handler that opens the handover dialog by storing the chosen order in shared state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionOrderDto

internal class HandoverAction(
    val order: ProductionOrderDto,
    val handoverOrder: MutableState<ProductionOrderDto?>,
) : () -> Unit {
    override fun invoke() {
        handoverOrder.value = order
    }
}
