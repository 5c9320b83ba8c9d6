/*
 * Lists a deal's warehouse receipts under a bold title, or shows a muted placeholder line when
 * there are none. Each receipt becomes one small text line built from its date, site name,
 * quantity and unit cost, and the cost is passed through egp before it is shown.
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

// Warehouse receipts (GRN) section of the deal detail list.
@Composable
internal fun LazyItemScope.DealReceiptsItem(
    detail: DealDetail
) {
    Text(
        "\u0627\u0644\u0627\u0633\u062A\u0644\u0627\u0645\u0627\u062A \u0641\u064A \u0627\u0644\u0645\u062E\u0627\u0632\u0646 (GRN)",
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
    )

    Spacer(Modifier.height(4.dp))

    if (detail.receipts.isEmpty()) {
        Text(
            "\u0644\u0627 \u062A\u0648\u062C\u062F \u0623\u0630\u0648\u0646 \u0627\u0633\u062A\u0644\u0627\u0645 \u0645\u0633\u062C\u0644\u0629 \u0628\u0639\u062F.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        // Lines follow the order of detail.receipts. Nothing here sorts, groups or totals them, so
        // a receipt with quantity 0 still gets its own line.
        detail.receipts.forEach { g ->
            Text("\u2022 ${g.date} \u2014 ${g.siteName}: ${g.qty} \u0648\u062D\u062F\u0629 \u00D7 ${egp(g.unitCostMinor)} \u062C.\u0645", style = MaterialTheme.typography.bodySmall)
        }
    }
}
