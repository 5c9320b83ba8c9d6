/*
 * Holds the details of one money transfer notice, with optional links to a known party and wallet;
 * every field has a default, so an instance can be built from partial data.
 */
package pro.zaldetra.m1.data

/**
 * Amount and fee are each stored twice, as EGP and as minor units, and nothing here keeps the pair
 * consistent.
 */
data class ScannedTransferNoticeDto(
    val direction: String = "inbound",
    val channel: String = "instapay",
    val amountEgp: Double = 0.0,
    val amountMinor: Long = 0,
    val feeEgp: Double = 0.0,
    val feeMinor: Long = 0,
    val referenceNumber: String = "",
    val senderName: String = "",
    val senderAccountOrPhone: String = "",
    val recipientName: String = "",
    val recipientAccountOrPhone: String = "",
    val transferDate: String = "",
    val transferTime: String = "",
    val bankOrWalletName: String = "",
    val matchedPartyId: String? = null,
    val matchedPartyName: String? = null,
    val matchedPartyKind: String? = null,
    val matchedWalletId: String? = null,
    val matchedWalletName: String? = null,
    val notes: String = "",
    val overallConfidence: Int = 85
)
