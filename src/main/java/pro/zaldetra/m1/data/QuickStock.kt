/*
 * Stock of one item at one site.
 */
package pro.zaldetra.m1.data

data class QuickStock(
    val itemId: String,
    val itemName: String,
    val siteId: String,
    val qty: Double,
)
