package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickData

// The party chooser (العميل or المورد).
@Composable
private fun QuickFormPartyField(
    isCollect: Boolean,
    data: QuickData,
    onCreateParty: (String, String, String, (PartyOption) -> Unit) -> Unit,
    partyId: MutableState<String>,
) = @Composable { _: LazyItemScope ->
    PartyChooser(
        options = if (isCollect) data.customers else data.suppliers,
        selectedId = partyId.value,
        onSelect = { partyId.value = it },
        labelTitle = if (isCollect) "اختر العميل" else "اختر المورد",
        allowQuickCreate = if (isCollect) "customer" else "supplier",
        onCreated = { partyId.value = it.id },
        onCreateParty = onCreateParty,
    )
}
