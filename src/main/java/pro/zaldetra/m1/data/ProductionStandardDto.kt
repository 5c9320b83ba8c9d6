/*
 * Describes one versioned production standard: the input item it consumes, the outputs it lists
 * and optional per-kg and per-ton cost rates.
 */
package pro.zaldetra.m1.data

/**
 * lossToleranceBps is in basis points, so 250 means 2.5%; basis defaults to input_weight when not
 * given.
 */
data class ProductionStandardDto(
    val id: String,
    val code: String,
    val version: Int,
    val name: String,
    val status: String,
    val inputItemId: String,
    val lossToleranceBps: Int,
    val qcRequired: Boolean,
    val approvedAt: String? = null,
    // Cost rates in minor units; null when not set for this standard.
    val rawPricePerKgMinor: Long? = null,
    val electricityPerTonMinor: Long? = null,
    val laborPerTonMinor: Long? = null,
    val maintenancePerTonMinor: Long? = null,
    val packingPerTonMinor: Long? = null,
    val overheadPerTonMinor: Long? = null,
    val basis: String = "input_weight",
    val stdKwhPerTon: Double? = null,
    val outputs: List<StandardOutputDto> = emptyList()
)
