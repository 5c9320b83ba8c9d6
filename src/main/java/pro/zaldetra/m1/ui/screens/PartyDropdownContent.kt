/*
 * Builds the entries of the party dropdown menu and writes the user's choices back through
 * MutableState holders it shares with PartyFieldContent. An optional first entry closes the menu
 * and raises showDialog. After it comes either a disabled placeholder or one item per party in
 * filtered. Picking a party reports its id, copies its name into the query and closes the menu.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickParty

/**
 * Menu content of PartyChooser: an optional "new party" entry, then the filtered parties.
 */
internal class PartyDropdownContent(
    private val onNewPartyCreated: ((QuickParty) -> Unit)?,
    private val filtered: List<QuickParty>,
    private val kind: String,
    private val expanded: MutableState<Boolean>,
    private val showDialog: MutableState<Boolean>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
    private val query: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The ColumnScope is passed in rather than received, so the menu's content lambda can call
        // this as an ordinary function with its own `this`.
        with(scope) {
            // The entry appears only when a creation callback exists, yet the callback is never
            // called here; clicking only toggles expanded and showDialog.
            if (onNewPartyCreated != null) {
                DropdownMenuItem(
                    text = { NewPartyLabel(kind) },
                    onClick = { expanded.value = false; showDialog.value = true },
                    leadingIcon = { NewPartyLeadingIcon() },
                )
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
            if (filtered.isEmpty()) {
                // Disabled placeholder entry when nothing matches
                DropdownMenuItem(
                    text = { NoPartiesLabel() },
                    onClick = { },
                    enabled = false,
                )
            } else {
                filtered.forEach { party ->
                    val isSelected = party.id == selected
                    DropdownMenuItem(
                        text = { PartyItemText(party, isSelected) },
                        onClick = { onSelect(party.id); query.value = party.name; expanded.value = false },
                        leadingIcon = { PartyItemLeading(isSelected) },
                    )
                }
            }
        }
    }
}
