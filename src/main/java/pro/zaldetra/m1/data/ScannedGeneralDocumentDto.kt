/*
 * Holds the fields read from one scanned general document, and every property has a default, so
 * any subset can be supplied.
 */
package pro.zaldetra.m1.data

data class ScannedGeneralDocumentDto(
    val documentKind: String = "مستند عام",
    val title: String = "",
    val docDate: String = "",
    val crossedOutText: String = "",
    val items: List<GeneralDocumentItemDto> = emptyList(),
    val summary: String = "",
    val fullText: String = "",
    val overallConfidence: Int = 85,
)
