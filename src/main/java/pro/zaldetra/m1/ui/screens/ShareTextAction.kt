/*
 * Click handler that shares a plain-text summary of one pack through sharePlantText, with a title
 * built from the pack's QR code.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import pro.zaldetra.m1.data.FinishedPackUnitDto
import pro.zaldetra.m1.ui.components.sharePlantText

internal class ShareTextAction(
    private val context: Context,
    private val pack: FinishedPackUnitDto
) : () -> Unit {
  override fun invoke() {
    sharePlantText(
        context, "ملصق شيكارة ${pack.qrCode}",
        buildString {
        append("📦 شيكارة جامبو #${pack.bagNumber}\n")
        append("QR: ${pack.qrCode}\n")
        // Missing item or bay names print as a dash, so every summary keeps the same lines.
        append("الصنف: ${pack.itemName ?: "—"} • الوزن الصافي: ${pack.netKg} كجم\n")
        append("الموقع: ${pack.bayName ?: "—"} • الحالة: ${pack.status}\n")
        // The order line is added only when orderNumber is non-null and not blank.
        pack.orderNumber?.takeIf { it.isNotBlank() }?.let { append("أمر الإنتاج: $it\n") }
      })
  }
}
