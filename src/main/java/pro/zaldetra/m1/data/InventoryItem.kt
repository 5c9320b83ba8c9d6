/*
 * A catalog item with its prices and stock.
 */
package pro.zaldetra.m1.data

data class InventoryItem(
    val id: String,
    val nameArabic: String,
    val code: String?,
    val unit: String,
    val purchasePriceEgp: Double,
    val unitPriceEgp: Double,
    val currentStock: Double,
    val isLowStock: Boolean,
)
