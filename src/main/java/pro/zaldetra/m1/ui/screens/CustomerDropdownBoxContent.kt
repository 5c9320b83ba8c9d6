/*
 * Renders a searchable customer picker: an editable text field anchors an exposed dropdown menu
 * that lists the customers passed in. All state lives in three MutableState holders owned by the
 * caller. Typing writes the query, drops a selection that no longer matches, and opens the menu.
 * The header row clears selection and query, and a customer row copies its name into both and
 * closes the menu. The caller supplies dropdownCustomers already prepared, and customerNames
 * reaches only the header text.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod", "LongParameterList")
@Composable
internal fun ExposedDropdownMenuBoxScope.CustomerDropdownBoxContent(
    searchQuery: MutableState<String>,
    selectedCustomerName: MutableState<String?>,
    customerMenuExpanded: MutableState<Boolean>,
    dropdownCustomers: List<String>,
    customerNames: List<String>,
) {
    // Reading the state here subscribes this composable to it, so the field is redrawn with each
    // new query.
    val query = searchQuery.value

    OutlinedTextField(
        modifier = Modifier.menuAnchor(
            type = MenuAnchorType.PrimaryEditable,
            enabled = true,
        ).fillMaxWidth(),
        value = query,
        onValueChange = remember {
            { newValue: String ->
                searchQuery.value = newValue
                // Editing the text away from the chosen name drops the selection
                if (selectedCustomerName.value != null && newValue != selectedCustomerName.value) {
                    // For example, with "Acme" selected, typing "Acm" clears the selection, and
                    // typing back to "Acme" does not restore it. This check is case-sensitive,
                    // unlike the row highlight below.
                    selectedCustomerName.value = null
                }
                // Every edit reopens the menu, so results appear again after it was dismissed.
                customerMenuExpanded.value = true
            }
        },
        singleLine = true,
        placeholder = { customerSearchPlaceholder() },
        leadingIcon = { customerSearchLeadingIcon() },
        trailingIcon = {
            searchFieldTrailingIcon(
                searchQuery = searchQuery,
                selectedCustomerName = selectedCustomerName,
                customerMenuExpanded = customerMenuExpanded,
            )
        },
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface,
        ),
    )

    // Visibility follows customerMenuExpanded alone, and a dismiss such as tapping outside only
    // closes it without touching query or selection.
    ExposedDropdownMenu(
        expanded = customerMenuExpanded.value,
        onDismissRequest = remember { { customerMenuExpanded.value = false } },
        containerColor = MaterialTheme.colorScheme.surface,
        content = {
            // Header item resets the selection and the search text
            DropdownMenuItem(
                text = { customerListHeader(customerNames) },
                onClick = remember {
                    {
                        // Clearing the selection and emptying the query leaves the field blank
                        // before the menu closes.
                        selectedCustomerName.value = null
                        searchQuery.value = ""
                        customerMenuExpanded.value = false
                    }
                },
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outline)

            if (dropdownCustomers.isEmpty()) {
                // This row is disabled and its click does nothing, so it only tells the user the
                // list is empty.
                DropdownMenuItem(
                    text = { noCustomersItemText() },
                    onClick = remember { {} },
                    enabled = false,
                )
                // Returning from the content lambda skips the customer rows, while the header and
                // divider stay visible.
                return@ExposedDropdownMenu
            }

            dropdownCustomers.forEach { customer ->
                val isSelected = customer.equals(selectedCustomerName.value, ignoreCase = true)
                // The match ignores case, so a selection of "acme" still marks the "Acme" row. The
                // row's click lambda is keyed on the name, so it is rebuilt when the list changes.
                DropdownMenuItem(
                    text = { customerItemText(isSelected, customer) },
                    onClick = remember(customer) {
                        {
                            // Setting the query to the same name keeps the field showing it, and
                            // the edit check above then sees no mismatch.
                            selectedCustomerName.value = customer
                            searchQuery.value = customer
                            customerMenuExpanded.value = false
                        }
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = if (isSelected) Icons.Filled.CheckCircle else Icons.Filled.PersonOutline,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = if (isSelected) {
                                // The selected row gets a check icon in the primary color, and the
                                // others get a person icon in onSurfaceVariant.
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        )
                    },
                )
            }
        },
    )
}
