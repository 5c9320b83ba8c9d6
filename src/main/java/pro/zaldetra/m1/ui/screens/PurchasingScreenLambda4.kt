/*
 * Wraps the purchasing list builder as a function of LazyListScope. It captures the screen's
 * items, state holders, callbacks and context, so the list content can be handed over as one
 * object.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.AppUiState

class PurchasingScreenLambda4(val items: List<PoLineDraft>, val query: MutableState<*>, val onBack: () -> Unit, val uiState: AppUiState, val sheetOpen: MutableState<*>, val onSelect: (PoLineDraft) -> Unit, val onChange: (PoLineDraft) -> Unit, val onConfirm: (PoLineDraft, PoLineDraft) -> Unit, val context: Context) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        // Passes every captured value in order, with the receiving scope last.
        buildPurchasingList(items, query, onBack, uiState, sheetOpen, onSelect, onChange, onConfirm, context, listScope)
    }
}
