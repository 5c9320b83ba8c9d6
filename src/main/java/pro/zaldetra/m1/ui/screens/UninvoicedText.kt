/*
 * Renders one lazy-list row as Text with completion.alertDays placed inside the label as the
 * overdue threshold, then the size of completion.uninvoiced; for example, 3 days and two entries
 * show 3 inside the parentheses and end with 2.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.QuickCompletion

// List item showing the alert-day threshold and the number of uninvoiced entries, in black weight.
internal class UninvoicedText(private val completion: QuickCompletion) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "بضاعة طلعت بلا فاتورة (متأخر بعد " + completion.alertDays + " أيام): " + completion.uninvoiced.size,
            fontWeight = FontWeight.Black
        )
    }
}
