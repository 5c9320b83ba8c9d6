/*
 * Renders a searchable plant-site picker inside a lazy list item. The picker is bound both ways to
 * a MutableState that the caller owns, which holds the id of the selected option.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

internal class PlantSiteDropdownItem(
    private val plantSiteOptions: List<PlantPickerOption>,
    private val newPlantSiteId: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading the state here subscribes this composable to it, so an id written by onSelect
        // causes a recomposition that shows the new selection.
        val plantSiteId = newPlantSiteId.value
        PlantSearchableDropdown(
            label = "موقع المصنع / الخط",
            selectedId = plantSiteId,
            options = plantSiteOptions,
            onSelect = {
                newPlantSiteId.value = it.id
            },
            placeholder = "اختر موقع المصنع"
        )
    }
}
