/*
 * One item's optional number, text, confidence (default 85) and uncertain words.
 */
package pro.zaldetra.m1.data

data class GeneralDocumentItemDto(
    val number: String? = null,
    val text: String = "",
    val confidence: Int = 85,
    val uncertainWords: List<String> = emptyList()
)
