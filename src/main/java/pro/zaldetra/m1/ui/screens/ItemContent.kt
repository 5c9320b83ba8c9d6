/*
 * Builds the lazy-list item body that shows the standard at an index as a ProductionStandardCard,
 * passing along the name lookup and the mode flag.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.ProductionStandardDto

/**
 * The index must lie within items, or items[i] throws.
 */
internal fun ItemContent(
    items: List<ProductionStandardDto>,
    itemNameById: Map<String, String>,
    isMechanical: Boolean,
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val dto = items[i]
    ProductionStandardCard(
        standard = dto,
        itemNameById = itemNameById,
        isMechanicalMode = isMechanical,
    )
}
