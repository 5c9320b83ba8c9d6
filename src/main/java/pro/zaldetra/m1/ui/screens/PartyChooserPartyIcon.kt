/*
 * Draws the small leading icon for a party row. A selected party gets a check in the primary
 * color, and other parties get a person outline in a muted tone.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PartyChooserPartyIcon(
    private val isSelected: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Icon and tint switch together on the same flag, so a check is never drawn in the muted
        // color.
        val icon = if (isSelected) Icons.Default.CheckCircle else Icons.Default.PersonOutline
        val tint = if (isSelected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        }
        // A null description keeps screen readers from announcing this icon, which only decorates
        // the row.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = tint,
            modifier = Modifier.size(18.dp)
        )
    }
}
