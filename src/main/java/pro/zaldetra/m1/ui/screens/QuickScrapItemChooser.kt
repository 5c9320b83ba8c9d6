/*
 * Shows one lazy-list row for picking an item from data.items, keeping the chosen itemId in the
 * shared wbItemId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickParty

internal class QuickScrapItemChooser(
  private val `data`: QuickData,
  private val wbItemId: MutableState<String>,
) {
  @Composable
  fun LazyItemScope.Content() {
    PartyChooser(
        parties = data.items.map { QuickParty(it.itemId, it.itemName) },
        selectedPartyId = wbItemId.value,
        onPick = remember { { it: String -> wbItemId.value = it } },
        label = "صنف الخامة / الخردة",
    )
  }
}
