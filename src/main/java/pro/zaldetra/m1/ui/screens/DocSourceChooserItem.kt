/*
 * Renders a lazy-list row for picking a source document from the given list, storing the chosen id
 * in caller-owned state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty

    /** Source-document chooser; the label depends on whether the party is a customer. */
    internal class DocSourceChooserItem(val list: List<QuickParty>, val isCust: Boolean, val docSourceIdState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only the label changes with isCust; the list and the state are used the same way.
        val lbl = if (isCust) "اختر إذن التسليم الأصلي" else "اختر إذن الاستلام الأصلي"
        PartyChooser(list, docSourceIdState.value, { docSourceIdState.value = it }, lbl)
    }
}
