/*
 * Renders one lazy-list row as Text: a fixed Arabic label for outputs held for QC, followed by the
 * size of completion.qcHoldOutputs, so an empty collection shows 0.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

// List item showing the number of outputs held for QC, in black weight.
internal class QcHoldOutputsText(private val completion: QuickCompletion) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "مخرجات محجوزة للفحص (QC Hold): " + completion.qcHoldOutputs.size,
            fontWeight = FontWeight.Black
        )
    }
}
