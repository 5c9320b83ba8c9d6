/*
 * Renders one quality result as a card, turning the item and order ids into display names and
 * wrapping its three callbacks in action objects.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import pro.zaldetra.m1.data.QualityResultDto

private class QualityResultItem(
    private val items: List<QualityResultDto>,
    private val itemNameById: Map<String, String>,
    private val orderNumById: Map<String, String>,
    private val onReleaseResult: (String) -> Unit,
    private val onPrintPath: (String, String) -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val res = items[i]
        // A missing name falls back to the raw id, so an unmapped itemId "A7" is shown as "A7".
        // The same holds for the order number.
        val itemName = itemNameById[res.itemId] ?: res.itemId
        val orderNum = orderNumById[res.orderId] ?: res.orderId
        // remember keeps each action across recompositions and rebuilds it only when one of its
        // listed inputs changes.
        QualityResultCard(
            res = res,
            itemName = itemName,
            orderNum = orderNum,
            onRelease = remember(onReleaseResult, res) { ReleaseResultAction(onReleaseResult, res) },
            onCertificate = remember(onPrintPath, res, itemName) { PrintCertificateAction(onPrintPath, res, itemName) },
            onShare = remember(itemName, orderNum, res, context) { ShareQualityReportAction(context, itemName, orderNum, res) },
        )
    }
}
