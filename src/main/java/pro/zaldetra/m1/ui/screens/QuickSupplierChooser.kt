/*
 * Renders a supplier chooser as one lazy-list item bound to the shared partyId state. Picking a
 * supplier writes its id there, and a party delivered to onNewParty also has its id stored, so
 * both paths leave that party selected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickData

/** Supplier chooser item; a newly created party becomes the selected one. */
internal class QuickSupplierChooser(
    private val data: QuickData,
    private val onCreateParty: (String, String, String, (PartyOption?) -> Unit) -> Unit,
    private val partyId: MutableState<String>,
) {
    @Composable
    operator fun invoke(value: LazyItemScope) {
            // onCreateParty is handed to the chooser unchanged; this item adds no logic around
            // party creation.
            PartyChooser(
                parties = data.suppliers,
                selectedPartyId = partyId.value,
                onPick = { partyId.value = it },
                label = "ابحث عن المورد",
                emptyHint = "supplier",
                onQuickPartyCreated = { partyId.value = it.id },
                onCreateParty = onCreateParty,
            )
    }
}
