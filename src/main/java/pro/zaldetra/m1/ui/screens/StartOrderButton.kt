/*
 * Renders the button that starts the given production order with a typed input weight, then clears
 * startingOrder.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionOrderDto

internal class StartOrderButton(
    private val onStartOrder: (String, Int) -> Unit,
    private val order: ProductionOrderDto,
    private val inputKgText: MutableState<String>,
    private val startingOrder: MutableState<ProductionOrderDto?>
) {
    @Composable
    operator fun invoke() {
        // The button is enabled only when the text parses to a positive Int. For example, "40"
        // enables it, while blank, "12.5" or "-3" give 0 or less and leave it disabled.
        val enabled = (inputKgText.value.toIntOrNull() ?: 0) > 0
        // On click the text is parsed again, and onStartOrder runs before startingOrder is set to
        // null.
        Button(
            onClick = {
                val orderId = order.id
                val inputKg = inputKgText.value.toIntOrNull() ?: 0
                onStartOrder(orderId, inputKg)
                startingOrder.value = null
            },
            enabled = enabled,
            content = ProductionOrdersScreenLabels.startOrderButtonLabel
        )
    }
}
