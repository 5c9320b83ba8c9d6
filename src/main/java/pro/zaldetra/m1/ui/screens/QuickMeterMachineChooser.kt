/*
 * Shows one lazy-list row for choosing from pc.machines, storing the chosen id in mtrAssetId,
 * apart from the woAssetId chooser that reads the same list.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.QuickPlantContext

internal class QuickMeterMachineChooser(
  private val pc: QuickPlantContext,
  private val mtrAssetId: MutableState<String>,
) {
  @Composable
  fun LazyItemScope.Content() {
    PartyChooser(
        parties = pc.machines,
        selectedPartyId = mtrAssetId.value,
        onPick = remember { { it: String -> mtrAssetId.value = it } },
        label = "الماكينة",
    )
  }
}
