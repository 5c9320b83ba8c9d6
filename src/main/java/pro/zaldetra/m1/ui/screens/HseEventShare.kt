/*
 * Builds a plain-text HSE report from one event and hands it, with a title-based subject, to
 * sharePlantText when invoked. Optional lines appear only when their fields hold text.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import pro.zaldetra.m1.data.HseEventDto
import pro.zaldetra.m1.ui.components.sharePlantText

internal class HseEventShare(
    private val ev: HseEventDto,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Options are key-to-label pairs, so a key with no match is shown raw.
        val kindAr = HSE_KIND_OPTIONS.firstOrNull { it.first == ev.kind }?.second ?: ev.kind
        val sevAr = HSE_SEVERITY_OPTIONS.firstOrNull { it.first == ev.severity }?.second ?: ev.severity
        val body = buildString {
            appendLine("🛡️ تقرير HSE ($kindAr)")
            appendLine("العنوان: ${ev.title} • الخطورة: $sevAr")
            if (!ev.description.isNullOrBlank()) appendLine("التفاصيل: ${ev.description}")
            // Needs both fields, so a value without a parameter is dropped.
            if (ev.readingParam != null && ev.readingValue != null) {
                appendLine("القراءة (${ev.readingParam}): ${ev.readingValue}")
            }
            if (!ev.actions.isNullOrBlank()) appendLine("الإجراءات: ${ev.actions}")
        }
        sharePlantText(context, "تقرير HSE: ${ev.title}", body)
    }
}
