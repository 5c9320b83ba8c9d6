/*
 * Lists the sales deliveries taken from a deal under a bold title, or shows a muted placeholder
 * line when detail.sales is empty. Each sale becomes one small line with its date, note number and
 * quantity, in list order.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DealDetail

// Sales deliveries section of the deal detail list.
@Composable
internal fun LazyItemScope.DealSalesItem(
    detail: DealDetail
) {
    Text(
        "\u062A\u0633\u0644\u064A\u0645\u0627\u062A \u0627\u0644\u0645\u0628\u064A\u0639\u0627\u062A \u0645\u0646 \u0647\u0630\u0647 \u0627\u0644\u0635\u0641\u0642\u0629",
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
    )

    Spacer(Modifier.height(4.dp))

    if (detail.sales.isEmpty()) {
        Text(
            "\u0644\u0627 \u062A\u0648\u062C\u062F \u0645\u0628\u064A\u0639\u0627\u062A \u0645\u0646 \u0647\u0630\u0647 \u0627\u0644\u0635\u0641\u0642\u0629 \u0628\u0639\u062F.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        detail.sales.forEach { s ->
            Text("\u2022 ${s.date} \u2014 \u0625\u0630\u0646 ${s.noteNumber}: ${s.qty} \u0648\u062D\u062F\u0629", style = MaterialTheme.typography.bodySmall)
        }
    }
}
