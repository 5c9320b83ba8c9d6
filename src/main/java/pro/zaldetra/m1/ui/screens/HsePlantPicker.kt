/*
 * Shows a searchable site dropdown as one lazy-list item. It is bound both ways to selectedSiteId,
 * which the submit button also reads to pick the site it sends.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.ui.components.PlantPickerOption
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown

internal class HsePlantPicker(
    private val siteOptions: List<PlantPickerOption>,
    private val selectedSiteId: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        PlantSearchableDropdown(
            label = "الموقع",
            selectedId = selectedSiteId.value,
            options = siteOptions,
            onSelect = remember(selectedSiteId) { { selectedSiteId.value = it.id } },
            placeholder = "اختر الموقع",
        )
    }
}
