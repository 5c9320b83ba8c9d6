/*
 * Renders one lazy-list row that hands a list of QuickParty entries to PartyChooser and stores the
 * chosen id in the shared docSourceId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty

internal class QuickCorrectionSourceChooser(private val list: List<QuickParty>, private val docSourceId: MutableState<String>) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        val s = docSourceId.value
        PartyChooser(parties = list, selectedPartyId = s, onPick = { docSourceId.value = it }, label = "اختر الإذن المرحل")
    }
}
