/*
 * Customer row of the sale wizard. It shows PartyChooser over mergedParties and writes the choice
 * back into MutableState objects that the wizard shares with its other steps. Picking a party sets
 * partyId. Creating one appends it to createdParties and then selects it. Both paths clear
 * stepValidationError, so an earlier validation message goes away once a customer is set.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickParty

/** موضع «العميل (اختر أو ابحث) *» في معالج البيع. */
internal class SaleFourStepWizardPartyItem(
    private val mergedParties: List<QuickParty>,
    private val onCreateParty: (type: String, firstName: String, lastName: String, callback: (PartyOption?) -> Unit) -> Unit,
    private val partyId: MutableState<String>,
    private val stepValidationError: MutableState<String?>,
    private val createdParties: SnapshotStateList<QuickParty>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The selected id is read from partyId.value, so a change made by either callback shows on
        // the next recomposition. onCreateParty is passed through unchanged.
        PartyChooser(
            parties = mergedParties,
            selectedPartyId = partyId.value,
            onPick = { pid ->
                partyId.value = pid
                stepValidationError.value = null
            },
            label = "العميل (اختر أو ابحث) *",
            emptyHint = "customer",
            onQuickPartyCreated = { p ->
                createdParties.add(p)
                partyId.value = p.id
                stepValidationError.value = null
            },
            onCreateParty = onCreateParty,
        )
    }
}
