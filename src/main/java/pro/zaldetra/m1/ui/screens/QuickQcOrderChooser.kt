/*
 * Lets the user pick one of the plant context's open orders and stores the chosen id in qcOrderId
 * for the enclosing form.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickPlantContext

/** Chooser item for the open production order being inspected. */
internal class QuickQcOrderChooser(
    private val pc: QuickPlantContext,
    private val qcOrderId: MutableState<String>,
) {
    @Composable
    operator fun invoke(value: LazyItemScope) {
            // Only the label, list, current id and change handler are passed, so the chooser's
            // other parameters keep their defaults.
            PartyChooser(
                label = "أمر الإنتاج / الدفعة",
                parties = pc.openOrders,
                selectedPartyId = qcOrderId.value,
                onPick = { qcOrderId.value = it },
            )
    }
}
