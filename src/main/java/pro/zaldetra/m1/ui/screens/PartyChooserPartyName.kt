/*
 * Shows a party's name in a list. Selection turns it bold and primary-colored, and it is cut to
 * two lines with an ellipsis.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import pro.zaldetra.m1.data.QuickParty

internal class PartyChooserPartyName(
    private val party: QuickParty,
    private val isSelected: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Weight and color both follow isSelected, so the selected entry stands out in two ways at
        // once.
        val weight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        val color = if (isSelected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurface
        }
        Text(
            text = party.name,
            color = color,
            fontWeight = weight,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
