/*
 * Builds the trailing controls of a dropdown chooser. It reads the query and expanded flags from
 * shared mutable state and writes back to them. An optional clear button wipes the query, empties
 * the selection through the callback and opens the list. The standard dropdown arrow always
 * follows it.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment

/**
 * Both query and expanded are owned by the caller, so writes here show up wherever those states
 * are read.
 */
internal class PartyChooserRowContent(
    private val selected: String,
    private val onSelect: (String) -> Unit,
    private val query: MutableState<String>,
    private val expanded: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The row is centered vertically so the clear icon and the arrow line up at the same
        // height.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Clear button: resets the query and selection and reopens the list
            if (query.value.isNotEmpty() || selected.isNotBlank()) {
                // The button is shown only when there is something to reset; a selection made only
                // of spaces with an empty query hides it.
                IconButton(
                    onClick = {
                        query.value = ""
                        onSelect("")
                        expanded.value = true
                    },
                    content = { Icon(Icons.Default.Clear, contentDescription = null) }
                )
            }
            // Shows the expanded value read at composition, so the arrow flips after the clear
            // click sets it to true.
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded.value)
        }
    }
}
