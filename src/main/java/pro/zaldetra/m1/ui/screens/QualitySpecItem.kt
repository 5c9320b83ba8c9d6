/*
 * Renders one quality spec as a QualitySpecCard, showing the item's name from itemNameById or,
 * when that is absent, the raw itemId.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.QualitySpecDto

private class QualitySpecItem(
    private val items: List<QualitySpecDto>,
    private val itemNameById: Map<String, String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val spec = items[i]
        QualitySpecCard(
            spec = spec,
            itemName = itemNameById[spec.itemId] ?: spec.itemId,
        )
    }
}
