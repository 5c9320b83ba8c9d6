/*
 * Renders a lazy-list item for picking a draft standard to approve, keeping the chosen id in state
 * that the caller passes in.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.QuickPlantContext

/** Approve a pending draft standard document. */
internal class QuickStandardApproveChooser(private val pc: QuickPlantContext, private val stdApproveId: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading stdApproveId.value here makes this item recompose whenever any holder of the
        // same state changes the selection.
        PartyChooser(pc.draftStandards, stdApproveId.value, { stdApproveId.value = it }, "اختر المعيار المسودة للاعتماد")
    }
}
