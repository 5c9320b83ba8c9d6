/*
 * Joins a single-line search field to its exposed dropdown menu for choosing a party. Editing the
 * text updates the shared query, drops the current selection once the text differs from
 * selectedName, and reopens the menu. The menu body is handed to PartyDropdownContent with the
 * same state holders, so both sides read and write query, expanded and showDialog. The filtered
 * list is used exactly as passed in; nothing here narrows it by query.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickParty

/**
 * Content of PartyChooser's exposed dropdown box: the search field and its menu.
 */
internal class PartyFieldContent(
    private val selected: String,
    private val selectedName: String,
    private val onSelect: (String) -> Unit,
    private val query: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val hint: String,
    private val onNewPartyCreated: ((QuickParty) -> Unit)?,
    private val filtered: List<QuickParty>,
    private val kind: String,
    private val showDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) {
        // Example: with selected "p1" and selectedName "Ali", typing "Alx" calls onSelect(""),
        // while text equal to "Ali" keeps the selection.
        OutlinedTextField(
            value = query.value,
            onValueChange = {
                query.value = it
                // Typing away from the selected name clears the selection
                if (selected.isNotBlank() && it != selectedName) onSelect("")
                expanded.value = true
            },
            modifier = scope.run {
                // The anchor modifier exists only inside the box scope, hence scope.run.
                // PrimaryEditable with enabled true positions the menu against the field while
                // still letting the field accept typing.
                Modifier.menuAnchor(MenuAnchorType.PrimaryEditable, true)
            }.fillMaxWidth(),
            label = { PartyHintLabel(hint) },
            leadingIcon = { PartyFieldLeadingIcon() },
            trailingIcon = { PartyFieldTrailing(selected, onSelect, query, expanded) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surface,
                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
            ),
        )
        // Dismissing the menu, for example by tapping outside it, only closes it; query and
        // selection stay as they were.
        scope.ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            // A new content object is created on each composition from the current values and is
            // invoked with the menu's ColumnScope.
            PartyDropdownContent(onNewPartyCreated, filtered, kind, expanded, showDialog, selected, onSelect, query)(this)
        }
    }
}
