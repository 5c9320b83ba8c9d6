/*
 * Shows the chosen customer as a selected input chip inside a lazy list item. It shares the
 * selection and query holders with the dropdown, and tapping it clears both.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.InputChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow

@Suppress("LongParameterList")
@Composable
internal fun LazyItemScope.SelectedCustomerChip(
    selectedCustomerName: MutableState<String?>,
    searchQuery: MutableState<String>,
) {
    // The label unwraps selectedCustomerName with !!, so this chip must only be composed while a
    // name is selected. A null value throws.
    InputChip(
        selected = true,
        onClick = remember {
            {
                // Clearing both holders mirrors the dropdown header, so the field empties along
                // with the selection.
                selectedCustomerName.value = null
                searchQuery.value = ""
            }
        },
        label = {
            Text(
                text = selectedCustomerName.value!!,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        },
        trailingIcon = { selectedCustomerChipTrailingIcon() },
    )
}
