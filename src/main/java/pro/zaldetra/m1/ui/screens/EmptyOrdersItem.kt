/*
 * Shows the empty-list placeholder and picks its message by whether any orders exist at all.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Factory
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.ui.components.PlantEmptyState

internal class EmptyOrdersItem(
    val orders: List<ProductionOrderDto>,
) {
    @Composable
    fun LazyItemScope.Content() {
        PlantEmptyState(
            text = if (orders.isEmpty()) "لا توجد أوامر إنتاج مسجلة حالياً" else "لا توجد أوامر مطابقة للبحث",
            icon = Icons.Default.Factory,
        )
    }
}
