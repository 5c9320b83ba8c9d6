package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickDailyContext

/** Lets the user pick one of the day's cheques. */
@Composable
internal fun LazyItemScope.ChequeChooserItem(dc: QuickDailyContext, chequeId: MutableState<String>) = PartyChooser(
    parties = dc.cheques,
    selectedPartyId = chequeId.value,
    onPick = { chequeId.value = it },
    label = "اختر الشيك",
)
