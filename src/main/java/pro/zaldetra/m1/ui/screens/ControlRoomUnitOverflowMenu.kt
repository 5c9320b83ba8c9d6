/*
 * Supplies two dropdown items that share a caller-owned MutableState, which they set to false to
 * hide the menu, before passing a mode string to the tick callback. Content extends ColumnScope,
 * so it can only be called from inside a column-scoped menu body.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.theme.Emerald500
import pro.zaldetra.m1.ui.theme.Rose500

/** Overflow menu items that close the menu and trigger a simulated tick in normal or alarm mode. */
internal class ControlRoomUnitOverflowMenu(
    private val showOverflow: MutableState<Boolean>,
    private val onSimulateTick: (String) -> Unit,
) {
    @Composable
    fun ColumnScope.Content() {
        // The menu flag is cleared before onSimulateTick receives "normal", so the menu is hidden
        // even if the callback throws.
        DropdownMenuItem(
            text = { Text("محرك: تصنيع طبيعي", style = MaterialTheme.typography.bodyMedium) },
            onClick = {
                showOverflow.value = false
                onSimulateTick("normal")
            },
            leadingIcon = { Icon(Icons.Filled.Circle, null, tint = Emerald500, modifier = Modifier.size(12.dp)) },
        )
        // Same steps as the item above, except that it sends "alarm" and uses a Rose500 dot
        // instead of Emerald500.
        DropdownMenuItem(
            text = { Text("محرك: تنبيه أمان", style = MaterialTheme.typography.bodyMedium) },
            onClick = {
                showOverflow.value = false
                onSimulateTick("alarm")
            },
            leadingIcon = { Icon(Icons.Filled.Circle, null, tint = Rose500, modifier = Modifier.size(12.dp)) },
        )
    }
}
