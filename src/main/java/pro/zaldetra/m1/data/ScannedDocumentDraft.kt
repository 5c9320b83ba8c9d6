/*
 * Holds one document draft as an immutable value: identifiers, dated party details, line items,
 * amounts and totals, warnings and hints, plus optional type-specific sections, all of which are
 * nullable.
 */
package pro.zaldetra.m1.data

/**
 * Every property has a default, so the no-argument constructor works, and copy can change selected
 * fields. The defaults are null for the optional values, documentType "purchase_receipt", and
 * overallConfidence 80.
 */
data class ScannedDocumentDraft(
    val attachmentId: String = "",
    val duplicateOf: String? = null,
    val documentType: String = "purchase_receipt",
    val documentNumber: String = "",
    val documentDate: String = "",
    val party: ScannedPartyDto? = null,
    val partyPhone: String? = null,
    val items: List<ScannedLineDto> = emptyList(),
    val subtotalMinor: Long = 0,
    val taxMinor: Long = 0,
    val taxRatePct: Int = 0,
    val scannedTotalMinor: Long? = null,
    val calculatedTotalMinor: Long = 0,
    val totalMismatch: Boolean = false,
    val auditWarnings: List<AuditWarningDto> = emptyList(),
    val nextStepHintAr: String = "",
    val fallbackToManual: Boolean = false,
    val message: String = "",
    val overallConfidence: Int = 80,
    val weighbridge: ScannedWeighbridgeDto? = null,
    val generalDocument: ScannedGeneralDocumentDto? = null,
    val utilityBill: ScannedUtilityBillDto? = null,
    val transferNotice: ScannedTransferNoticeDto? = null,
)
