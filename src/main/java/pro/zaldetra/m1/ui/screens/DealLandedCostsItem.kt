/*
 * Lists a deal's landed costs under a bold title, or shows a muted placeholder when the list is
 * empty. Each cost becomes one line with its date, its kind as returned by mapKindToArabic, and
 * its amount passed through egp.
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

// Landed costs section of the deal detail list; non-posted costs are marked.
@Composable
internal fun LazyItemScope.DealLandedCostsItem(
    detail: DealDetail
) {
    Text(
        "\u062A\u0643\u0627\u0644\u064A\u0641 \u0627\u0644\u0648\u0635\u0648\u0644 \u0627\u0644\u0645\u062D\u0645\u0644\u0629",
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
    )

    Spacer(Modifier.height(4.dp))

    if (detail.landedCosts.isEmpty()) {
        Text(
            "\u0644\u0627 \u062A\u0648\u062C\u062F \u062A\u0643\u0627\u0644\u064A\u0641 \u0648\u0635\u0648\u0644 \u0645\u062D\u0645\u0644\u0629.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        detail.landedCosts.forEach { lc ->
            Text(
                "\u2022 ${lc.date} \u2014 ${mapKindToArabic(lc.kind)}: ${egp(lc.amountMinor)} \u062C.\u0645 ${if (lc.status != "posted") "(\u0645\u0644\u063A\u0627\u0629)" else ""}",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
