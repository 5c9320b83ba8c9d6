package pro.zaldetra.m1.data

/**
 * Fields read from a scanned utility bill: provider, amounts, period and account number.
 */
data class ScannedUtilityBillDto(
    val providerName: String = "",
    val utilityCategory: String = "other",
    val accountOrMeterNumber: String = "",
    val billingPeriod: String = "",
    val docNumber: String = "",
    val docDate: String = "",
    val dueDate: String = "",
    val subtotalEgp: Double = 0.0,
    val taxAmountEgp: Double = 0.0,
    val totalAmountEgp: Double = 0.0,
    val totalAmountMinor: Long = 0L,
    val subtotalMinor: Long = 0L,
    val taxMinor: Long = 0L,
    val paymentStatus: String = "",
    val notes: String = "",
    val overallConfidence: Int = 85,
)
