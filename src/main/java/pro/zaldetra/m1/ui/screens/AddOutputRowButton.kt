/*
 * Renders a full-width outlined button that appends one output row to the shared list state, which
 * the row composables then draw and edit.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.components.PlantPickerOption

internal class AddOutputRowButton(private val itemOptions: List<PlantPickerOption>, private val closeOutputRows: MutableState<List<Pair<String, String>>>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Appending with + builds a new list, so the state sees a changed value, and existing rows
        // keep their indices.
        OutlinedButton(
            onClick = {
                                // New rows default to the first available item with an empty quantity
                                closeOutputRows.value =
                                    closeOutputRows.value + ((itemOptions.firstOrNull()?.id ?: "") to "")
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
        ) {
                            // The icon has no content description because the text beside it
                            // already labels the button.
                            Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(14.dp))
                            Spacer(Modifier.width(6.dp))
            Text("إضافة مخرج", style = MaterialTheme.typography.labelSmall)
        }
    }
}
