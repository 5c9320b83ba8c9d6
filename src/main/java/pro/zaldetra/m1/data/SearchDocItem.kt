/*
 * A document found by a search.
 */
package pro.zaldetra.m1.data

data class SearchDocItem(
    val id: String,
    val number: String,
)
