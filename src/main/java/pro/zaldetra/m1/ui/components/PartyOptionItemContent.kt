/*
 * Renders one row of the party dropdown: the party name, shown in the primary colour and bold when
 * isSelected is set, and, below it, an amber summary of open invoices when there are any. Amounts
 * arrive as a Long in hundredths and are converted only for display.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.ui.theme.amber600

internal class PartyOptionItemContent(
    private val option: PartyOption,
    private val isSelected: Boolean,
    private val openCount: Int,
    private val openSum: Long,
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = option.name,
                color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            )
            // The summary line is omitted when openCount is zero or negative, and openSum is then
            // ignored.
            if (openCount > 0) {
                // Dividing by 100.0 gives the display value, so 123456 becomes 1234.56 and prints
                // as "1,234.56" where the locale groups digits with commas. The default locale
                // picks the separators.
                val sumText = String.format("%,.2f", openSum / 100.0)
                Text(
                    text = "$openCount فواتير مفتوحة • المتبقي: $sumText ج.م",
                    color = amber600,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
