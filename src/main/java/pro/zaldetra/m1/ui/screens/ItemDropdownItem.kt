/*
 * Shows a searchable picker for the scrap item in a lazy-list row and keeps the picked option's id
 * in caller-owned MutableState, which both the screen and this picker read.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

private class ItemDropdownItem(
    private val itemOptions: List<PlantPickerOption>,
    private val selectedItemId: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A null value in selectedItemId means no item has been picked.
        PlantSearchableDropdown(
            label = "صنف الخردة",
            selectedId = selectedItemId.value,
            options = itemOptions,
            onSelected = { selectedItemId.value = it.id },
            placeholder = "اختر الصنف",
        )
    }
}
