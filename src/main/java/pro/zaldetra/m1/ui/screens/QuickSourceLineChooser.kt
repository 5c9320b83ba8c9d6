/*
 * Renders one lazy-list row for picking a line of chosenDoc, storing its itemId in returnItemId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.data.QuickSourceDoc

internal class QuickSourceLineChooser(private val chosenDoc: QuickSourceDoc, private val returnItemId: MutableState<String>) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        // Each line becomes a QuickParty keyed by itemId, e.g. item "Bolt" with qty 5 shows as
        // "Bolt (5)".
        val list = chosenDoc.lines.map { QuickParty(it.itemId, it.itemName + " (" + it.qty + ")") }
        val s = returnItemId.value
        PartyChooser(parties = list, selectedPartyId = s, onPick = { returnItemId.value = it }, label = "اختر الصنف من الإذن")
    }
}
