/*
 * Shows a searchable supplier picker in a lazy-list row and stores only the picked option's id in
 * caller-owned MutableState, so the screen and the picker share one selection.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

private class SupplierDropdownItem(
    private val supplierOptions: List<PlantPickerOption>,
    private val selectedSupplierId: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // A null value in selectedSupplierId means no supplier has been picked.
        PlantSearchableDropdown(
            label = "المورد",
            selectedId = selectedSupplierId.value,
            options = supplierOptions,
            onSelected = { selectedSupplierId.value = it.id },
            placeholder = "اختر المورد",
        )
    }
}
