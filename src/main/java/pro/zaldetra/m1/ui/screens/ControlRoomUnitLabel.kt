/*
 * Renders one unit label as single-line text whose weight and colour come from the active flag
 * fixed at construction. Callers build the object and call Content inside a composition, and
 * nothing is remembered between recompositions.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Small single-line label, bold and in the primary colour when active. */
internal class ControlRoomUnitLabel(
    private val active: Boolean,
    private val label: String,
) {
    @Composable
    fun Content() {
        // Weight and colour switch together: an active label is Bold in primary, an inactive one
        // Medium in onSurfaceVariant. Long labels are cut to one line with an ellipsis.
        Text(
            label,
            style =
                MaterialTheme.typography.labelSmall.copy(
                    fontSize = 10.sp,
                    fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                ),
            color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 2.dp, vertical = 4.dp),
        )
    }
}
