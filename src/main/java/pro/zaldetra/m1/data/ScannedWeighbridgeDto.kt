package pro.zaldetra.m1.data

/**
 * Fields read from a scanned weighbridge / truck scale ticket.
 */
data class ScannedWeighbridgeDto(
    val ticketNumber: String = "",
    val docDate: String = "",
    val supplierName: String = "",
    val matchedPartyId: String? = null,
    val truckPlate: String = "",
    val driverName: String = "",
    val itemName: String = "",
    val matchedItemId: String? = null,
    val grossKg: Int = 0,
    val tareKg: Int = 0,
    val netKg: Int = 0,
    val impurityPct: Double = 0.0,
    val pricePerTonEgp: Double = 0.0,
    val totalAmountEgp: Double = 0.0,
)
