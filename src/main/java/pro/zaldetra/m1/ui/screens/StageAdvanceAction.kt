/*
 * Click handler that opens the stage-advance dialog for an order and proposes the next stage after
 * its current one.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.ProductionOrderDto

internal class StageAdvanceAction(
    val order: ProductionOrderDto,
    val isMechanical: Boolean,
    val stageOrder: MutableState<ProductionOrderDto?>,
    val targetStage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        stageOrder.value = order
        // Mechanical orders follow the rmk_ sequence and others follow the loading-to-discharge
        // sequence. Any unlisted stage, the last one included, maps to the final stage of its
        // sequence.
        targetStage.value = if (isMechanical) {
            when (order.currentStage) {
                "rmk_sorting" -> "rmk_debead"
                "rmk_debead" -> "rmk_shredding"
                "rmk_shredding" -> "rmk_granulating"
                else -> "rmk_bagging"
            }
        } else {
            when (order.currentStage) {
                "loading" -> "preheat"
                "preheat" -> "pyrolysis"
                "pyrolysis" -> "cooling"
                else -> "discharge"
            }
        }
    }
}
