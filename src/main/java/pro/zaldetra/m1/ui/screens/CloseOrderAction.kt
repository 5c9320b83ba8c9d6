/*
 * Click handler that opens the close dialog for an order and prefills its output rows as (item id,
 * quantity text) pairs, derived from the order's standard or from a fallback estimate.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.math.roundToInt
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.components.PlantPickerOption

internal class CloseOrderAction(
    val order: ProductionOrderDto,
    val state: AppUiState,
    val itemOptions: List<PlantPickerOption>,
    val closingOrder: MutableState<ProductionOrderDto?>,
    val closeOutputRows: MutableState<List<Pair<String, String>>>,
) : () -> Unit {
    override fun invoke() {
        closingOrder.value = order
        // prefill output rows from standard
        val standard = state.productionStandards.firstOrNull { it.id == order.standardId }
        // The recorded input weight wins once it is positive; otherwise the planned input drives
        // the estimate.
        val effectiveInputKg = if (order.inputKg > 0) order.inputKg else order.plannedInputKg
        val prefilled: List<Pair<String, String>> = when {
            standard != null && standard.outputs.isNotEmpty() -> standard.outputs.map { out ->
                val qty =
                    if (effectiveInputKg > 0 && out.expectedYieldBps > 0)
                        (out.expectedYieldBps * effectiveInputKg / 10_000.0)
                            .roundToInt().toString()
                    else ""
                out.itemId to qty
            }

            else -> {
                // Without a standard or its outputs, one row is made for the first picker item at
                // 90% of input, so 1000 kg gives 900. With no options the id is empty.
                val firstId = itemOptions.firstOrNull()?.id ?: ""
                listOf(
                    firstId to if (effectiveInputKg > 0) (effectiveInputKg * 0.9).roundToInt()
                        .toString() else ""
                )
            }
        }
        closeOutputRows.value = prefilled
    }
}
