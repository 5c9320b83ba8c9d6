/*
 * Holds one scanned party, and its optional fields default to null.
 */
package pro.zaldetra.m1.data

data class ScannedPartyDto(
    val name: String = "",
    val taxNumber: String? = null,
    val phone: String? = null,
    val matchedPartyId: String? = null,
    val matchedPartyName: String? = null,
)
