/*
 * A catalog item as the fast-path forms choose it.
 */
package pro.zaldetra.m1.data

data class QuickItem(
    val itemId: String,
    val itemName: String,
)
