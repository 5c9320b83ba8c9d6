/*
 * Renders a lazy-list row for picking the returned item from the chosen source document's lines
 * only.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.data.QuickSourceDoc

    /** Item to return — chosen FROM the source document's lines. */
    internal class ReturnItemChooserItem(val chosenDoc: QuickSourceDoc, val returnItemIdState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each line becomes a choice keyed by itemId, its label showing name and quantity;
        // repeated item ids give repeated choices.
        val fromDoc = chosenDoc.lines.map { QuickParty(it.itemId, "${it.itemName} (المصروف: ${it.qty})") }
        PartyChooser(fromDoc, returnItemIdState.value, { returnItemIdState.value = it }, "الصنف المرتجع")
    }
}
