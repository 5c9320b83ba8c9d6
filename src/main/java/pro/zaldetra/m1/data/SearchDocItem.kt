/*
 * A document found by a search: its id and number, its kind, party and status.
 */
package pro.zaldetra.m1.data

data class SearchDocItem(
    val id: String,
    val number: String,
    val type: String = "",
    val partyName: String = "",
    val status: String = "",
)
