/*
 * One output of a production order.
 */
package pro.zaldetra.m1.data

data class ProductionOutputDto(
    val itemId: String,
    val itemName: String,
    val qtyKg: Double,
)
