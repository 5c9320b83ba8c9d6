/*
 * The document a card in a conversation stands for.
 */
package pro.zaldetra.m1.data

data class DocCardData(
    val id: String,
    val type: String,
    val number: String,
)
