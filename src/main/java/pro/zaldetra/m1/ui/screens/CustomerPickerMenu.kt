/*
 * Provides a searchable customer dropdown that must sit inside an ExposedDropdownMenuBox: a text
 * field whose typed text filters the customer list by name or phone, and a menu showing at most 25
 * matches. The caller owns all three pieces of state (selected id, query text, expanded flag), and
 * this code both reads and writes them. Typing opens the menu. Choosing an entry stores its id,
 * copies its name into the query and closes the menu, so the full list appears again the next time
 * it opens.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.PartyOption

/**
 * Declared as an extension on ExposedDropdownMenuBoxScope because menuAnchor and
 * ExposedDropdownMenu can only be called from that scope.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.CustomerPickerMenu(
    mergedCustomers: List<PartyOption>,
    selectedCustomerId: MutableState<String>,
    customerPickerQuery: MutableState<String>,
    customerPickerExpanded: MutableState<Boolean>,
) {
    // This is null when the stored id matches no customer, for example an empty id; then any
    // non-blank query filters the list.
    val selectedCustomer = mergedCustomers.firstOrNull { it.id == selectedCustomerId.value }
    val query = customerPickerQuery.value
    // Keyed on the list, the query and the selected customer, so the filter reruns only when one
    // of these changes.
    val filteredCustomers =
        remember(mergedCustomers, query, selectedCustomer) {
            // Only filter while the query is not just the selected customer's name
            val isPicking = query.trim().isNotBlank() && query.trim() != selectedCustomer?.name
            // For example, after picking a customer named "Ana" the query reads "Ana", so the
            // whole list is shown; typing "An" makes isPicking true and the list is filtered.
            if (!isPicking) {
                mergedCustomers
            } else {
                // Matching is a case-insensitive substring test on the trimmed query; a customer
                // with a null phone can match only by name.
                mergedCustomers.filter { customer ->
                    customer.name.contains(query.trim(), ignoreCase = true) ||
                            customer.phone?.contains(query.trim(), ignoreCase = true) == true
                }
            }
        }
    // Every edit sets expanded to true, so the menu reopens even if the user dismissed it earlier.
    OutlinedTextField(
        value = query,
        onValueChange = {
            customerPickerQuery.value = it
            customerPickerExpanded.value = true
        },
        modifier = Modifier
            .menuAnchor(
                type = MenuAnchorType.PrimaryEditable,
                enabled = true
            )
            .fillMaxWidth(),
        placeholder = { Text("Search customer") },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = customerPickerExpanded.value)
        },
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
    // Dismissing only collapses the menu; the query text and the selected id stay as they were.
    ExposedDropdownMenu(
        expanded = customerPickerExpanded.value,
        onDismissRequest = { customerPickerExpanded.value = false },
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        // Shown as a disabled item with an empty click handler, so the message cannot be selected.
        if (filteredCustomers.isEmpty()) {
            DropdownMenuItem(
                text = { Text("No customers found") },
                onClick = {},
                enabled = false
            )
        } else {
            // Only the first 25 matches are drawn, in the order of mergedCustomers; later matches
            // appear only once the query narrows the list.
            filteredCustomers.take(25).forEach { customer ->
                val isSel = customer.id == selectedCustomerId.value
                // A click sets all three states together, which keeps the field text equal to the
                // selected name and turns filtering off.
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(
                                customer.name,
                                color = if (isSel) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.onSurface
                                },
                                fontWeight = if (isSel) {
                                    FontWeight.Bold
                                } else {
                                    FontWeight.Normal
                                }
                            )
                            // The phone line is drawn only when the phone is non-null and
                            // non-blank.
                            customer.phone?.takeIf { it.isNotBlank() }?.let {
                                Text(
                                    it,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.labelSmall
                                )
                            }
                        }
                    },
                    onClick = {
                        selectedCustomerId.value = customer.id
                        customerPickerQuery.value = customer.name
                        customerPickerExpanded.value = false
                    },
                    leadingIcon = {
                        Icon(
                            if (isSel) {
                                // The selected row is marked three ways: primary colour, bold name
                                // and a check icon, while other rows show a person outline.
                                Icons.Default.CheckCircle
                            } else {
                                Icons.Default.PersonOutline
                            },
                            contentDescription = null,
                            tint = if (isSel) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            }
                        )
                    }
                )
            }
        }
    }
}
