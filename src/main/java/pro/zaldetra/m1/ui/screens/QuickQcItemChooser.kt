/*
 * Offers the catalogue items through the party chooser and keeps the picked id in qcItemId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickParty

/** Chooser item for the inspected item; items are offered as parties. */
internal class QuickQcItemChooser(
    private val data: QuickData,
    private val qcItemId: MutableState<String>,
) {
    @Composable
    operator fun invoke(value: LazyItemScope) {
            // Each item is rebuilt as a QuickParty from its itemId and itemName so that the
            // chooser can list it. The list is not remembered, so this mapping runs again on every
            // recomposition.
            PartyChooser(
                label = "الصنف المفحوص",
                parties = data.items.map { QuickParty(it.itemId, it.itemName) },
                selectedPartyId = qcItemId.value,
                onPick = { qcItemId.value = it },
            )
    }
}
