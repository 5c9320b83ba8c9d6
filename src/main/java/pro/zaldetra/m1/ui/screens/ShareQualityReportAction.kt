/*
 * Shares a plain-text quality report for one result through sharePlantText, listing its item,
 * order, status and each measured value.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import pro.zaldetra.m1.data.QualityResultDto
import pro.zaldetra.m1.ui.components.sharePlantText

internal class ShareQualityReportAction(
    private val context: Context,
    private val itemName: String,
    private val orderNum: String,
    private val res: QualityResultDto,
) : () -> Unit {
    override fun invoke() {
        val body = buildString {
            appendLine("🧪 تقرير فحص جودة")
            appendLine("الصنف: $itemName")
            appendLine("أمر الإنتاج: $orderNum • الحالة: ${res.status}")
            // Every value must be a non-null Number, or the cast throws. Each value prints as a
            // Double, so 5 becomes 5.0.
            res.values.forEach { (k, v) -> appendLine("- $k: $v") }
        }
        sharePlantText(context, "تقرير جودة $itemName", body)
    }
}
