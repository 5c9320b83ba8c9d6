/*
 * Helpers of the customer picker pieces (CustomerDropdownBoxContent, SelectedCustomerChip): the
 * field's placeholder, icons and clear button, the menu's header, empty and customer rows, and the
 * chip's clear icon.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun customerSearchPlaceholder() = Text("ابحث عن العميل بالاسم")

@Composable
internal fun customerSearchLeadingIcon() = Icon(Icons.Default.Search, contentDescription = null)

/** A clear button while there is text or a choice (it empties both and closes the menu); else the menu's arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun searchFieldTrailingIcon(searchQuery: MutableState<String>, selectedCustomerName: MutableState<String?>, customerMenuExpanded: MutableState<Boolean>) {
    if (searchQuery.value.isNotEmpty() || selectedCustomerName.value != null) {
        IconButton(onClick = {
            searchQuery.value = ""
            selectedCustomerName.value = null
            customerMenuExpanded.value = false
        }) { Icon(Icons.Default.Close, contentDescription = "مسح") }
    } else ExposedDropdownMenuDefaults.TrailingIcon(expanded = customerMenuExpanded.value)
}

@Composable
internal fun customerListHeader(customerNames: List<String>) = Text("كل العملاء (${customerNames.size})", fontWeight = FontWeight.Bold)

@Composable
internal fun noCustomersItemText() = Text("لا يوجد عملاء مطابقون")

@Composable
internal fun customerItemText(isSelected: Boolean, customer: String) =
    Text(customer, color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, fontWeight = if (isSelected) FontWeight.Bold else null)

@Composable
internal fun selectedCustomerChipTrailingIcon() = Icon(Icons.Default.Close, contentDescription = "إلغاء اختيار العميل")
