/*
 * Shows how much of a deal's stock is left at each site, and takes a DealItem rather than the
 * DealDetail the sibling sections use. A bold title and a spacer come first, then either a muted
 * placeholder when remainingBySite is empty or one line per site.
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
import pro.zaldetra.m1.data.DealItem

// Remaining stock per site section of the deal detail list.
@Composable
internal fun LazyItemScope.DealRemainingItem(
    item: DealItem
) {
    Text(
        "\u0627\u0644\u0645\u062A\u0628\u0642\u064A \u0641\u064A \u0627\u0644\u0645\u062E\u0627\u0632\u0646",
        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
    )

    Spacer(Modifier.height(4.dp))

    if (item.remainingBySite.isEmpty()) {
        Text(
            "\u0644\u0627 \u064A\u0648\u062C\u062F \u0645\u062E\u0632\u0648\u0646 \u0645\u062A\u0628\u0642\u064A (\u0645\u0628\u0627\u0639\u0629 \u0628\u0627\u0644\u0643\u0627\u0645\u0644).",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        // Each line pairs a site's remaining quantity with its value passed through egp. Sites
        // appear in list order, and a site with quantity 0 still gets a line.
        item.remainingBySite.forEach { rs ->
            Text(
                "\u2022 ${rs.siteName}: ${rs.qty} \u0648\u062D\u062F\u0629 \u0628\u0642\u064A\u0645\u0629 ${egp(rs.valueMinor)} \u062C.\u0645",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
