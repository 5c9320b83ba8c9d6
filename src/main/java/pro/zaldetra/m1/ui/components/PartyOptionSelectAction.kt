/*
 * Bundles one party choice with the screen state it affects into a no-argument function object, so
 * it can be passed anywhere a () -> Unit callback is expected.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import pro.zaldetra.m1.data.PartyOption

internal class PartyOptionSelectAction(
    private val option: PartyOption,
    private val checkedInvoices: SnapshotStateMap<String, Boolean>,
    private val allocationInputs: SnapshotStateMap<String, String>,
    private val partyQuery: MutableState<String>,
    private val selectedPartyId: MutableState<String>,
    private val userEditedTotal: MutableState<Boolean>,
    private val totalAmountText: MutableState<String>,
    private val partyDropdownExpanded: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Each call passes the same captured option and state holders to selectPartyOption, so
     * repeated calls act on the current values in that state.
     */
    override fun invoke() {
        selectPartyOption(
            option,
            checkedInvoices,
            allocationInputs,
            partyQuery,
            selectedPartyId,
            userEditedTotal,
            totalAmountText,
            partyDropdownExpanded,
        )
    }
}
