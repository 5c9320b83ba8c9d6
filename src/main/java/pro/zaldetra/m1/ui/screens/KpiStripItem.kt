package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.ProductionStandardDto
import pro.zaldetra.m1.ui.components.PlantKpiItem
import pro.zaldetra.m1.ui.components.PlantKpiStrip
import pro.zaldetra.m1.ui.theme.emerald600

// KPI bar with two summary tiles: the total number of standards, and the
// approved count with the number of drafts underneath.
internal fun KpiStripItem(
    standards: List<ProductionStandardDto>,
    activeCount: Int,
    draftCount: Int,
): @Composable LazyItemScope.() -> Unit = {
    PlantKpiStrip(
        items = listOf(
            PlantKpiItem(
                label = "إجمالي المعايير",
                value = standards.size.toString(),
                subtitle = "معايير التشغيل",
            ),
            PlantKpiItem(
                label = "معتمدة وجاهزة",
                value = activeCount.toString(),
                subtitle = "مسودات: $draftCount",
                accentColor = emerald600,
            ),
        ),
    )
}
