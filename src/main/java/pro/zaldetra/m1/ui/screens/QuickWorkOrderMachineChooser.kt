/*
 * Shows one lazy-list row for choosing from pc.machines, keeping the chosen id in woAssetId; it
 * reads the same list as the mtrAssetId chooser but stores its choice separately.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.QuickPlantContext

internal class QuickWorkOrderMachineChooser(
  private val pc: QuickPlantContext,
  private val woAssetId: MutableState<String>,
) {
  @Composable
  fun LazyItemScope.Content() {
    PartyChooser(
        parties = pc.machines,
        selectedPartyId = woAssetId.value,
        onPick = remember { { it: String -> woAssetId.value = it } },
        label = "الماكينة",
    )
  }
}
