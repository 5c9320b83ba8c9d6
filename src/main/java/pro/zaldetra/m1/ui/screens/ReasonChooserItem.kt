/*
 * Renders a lazy-list row for picking a correction reason code, storing the chosen code in a
 * caller-owned MutableState.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickDailyContext
import pro.zaldetra.m1.data.QuickParty

    /** Correction reason code chooser; falls back to two built-in reasons when the context has none. */
    internal class ReasonChooserItem(val dailyContext: QuickDailyContext, val scReasonCodeState: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The two built-in codes appear only when the context list is empty; otherwise they are
        // not added.
        val reasons = dailyContext.correctionReasons.ifEmpty {
            listOf(
                QuickParty("wrong_qty", "خطأ في الكمية"),
                QuickParty("damaged", "بضاعة تالفة")
            )
        }
        PartyChooser(reasons, scReasonCodeState.value, { scReasonCodeState.value = it }, "تصنيف السبب")
    }
}
