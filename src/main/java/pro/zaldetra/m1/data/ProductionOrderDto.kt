/*
 * Carries one production order: its sites, input item, planned and actual kilogram figures,
 * optional timestamps, outputs and cost totals.
 */
package pro.zaldetra.m1.data

data class ProductionOrderDto(
    val id: String,
    val orderNumber: String,
    val status: String,
    val standardId: String,
    val plantSiteId: String,
    val warehouseSiteId: String,
    val inputItemId: String,
    val plannedInputKg: Int,
    val inputKg: Int,
    val outputKg: Int,
    val lossKg: Int,
    val lossBps: Int,
    val startedAt: String? = null,
    val closedAt: String? = null,
    val notes: String? = null,
    val outputs: List<ProductionOutputDto> = emptyList(),
    val totalCostMinor: Long? = null,
    val rawCostMinor: Long? = null,
    val conversionStdMinor: Long? = null,
    val currentStage: String? = null,
    val reactorAssetId: String? = null,
)
