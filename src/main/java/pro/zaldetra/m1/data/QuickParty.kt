/*
 * A choice in a fast-path form: an id and the name shown for it.
 */
package pro.zaldetra.m1.data

data class QuickParty(
    val id: String,
    val name: String,
)
