/*
 * Shows one lazy-list row for picking an entry from pc.openOrders, keeping the chosen id in the
 * shared orderId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.QuickPlantContext

internal class QuickOpenOrderChooser(
  private val pc: QuickPlantContext,
  private val orderId: MutableState<String>,
) {
  @Composable
  fun LazyItemScope.Content() {
    PartyChooser(
        parties = pc.openOrders,
        selectedPartyId = orderId.value,
        onPick = remember { { it: String -> orderId.value = it } },
        label = "أمر الإنتاج",
    )
  }
}
