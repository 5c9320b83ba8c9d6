/*
 * Renders a lazy-list item for picking one of pc.openAlerts; the selected id lives in a
 * MutableState that the caller supplies.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.QuickPlantContext

/** Choose an open alert to act on. */
internal class QuickOpenAlertChooser(private val pc: QuickPlantContext, private val alertId: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The setter lambda is the only write path in this item, so a pick reaches alertId through
        // it.
        PartyChooser(pc.openAlerts, alertId.value, { alertId.value = it }, "اختر التنبيه المفتوح")
    }
}
