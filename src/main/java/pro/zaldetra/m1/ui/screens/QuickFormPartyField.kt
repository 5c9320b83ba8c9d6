package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickData

// The party chooser (العميل or المورد).
@Composable
internal fun QuickFormPartyField(
    isCollect: Boolean,
    data: QuickData,
    onCreateParty: (String, String, String, (PartyOption?) -> Unit) -> Unit,
    partyId: MutableState<String>,
) = @Composable { _: LazyItemScope ->
    PartyChooser(
        parties = if (isCollect) data.customers else data.suppliers,
        selectedPartyId = partyId.value,
        onPick = { partyId.value = it },
        label = if (isCollect) "اختر العميل" else "اختر المورد",
        emptyHint = if (isCollect) "customer" else "supplier",
        onQuickPartyCreated = { partyId.value = it.id },
        onCreateParty = onCreateParty,
    )
}
