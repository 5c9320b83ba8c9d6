/*
 * Renders a searchable warehouse picker as a lazy list item. The selected warehouse id lives in
 * state the caller owns, and choosing an option overwrites that state with the option's id.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

internal class WarehouseDropdownItem(
    private val warehouseOptions: List<PlantPickerOption>,
    private val newWarehouseSiteId: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The value is read again on every recomposition, so a write to this state from outside
        // also updates the picker.
        val warehouseSiteId = newWarehouseSiteId.value
        PlantSearchableDropdown(
            label = "مخزن الخامات والمخرجات",
            selectedId = warehouseSiteId,
            options = warehouseOptions,
            onSelect = {
                newWarehouseSiteId.value = it.id
            },
            placeholder = "اختر المخزن"
        )
    }
}
