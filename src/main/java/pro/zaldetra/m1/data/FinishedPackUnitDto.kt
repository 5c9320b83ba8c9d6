/*
 * A finished pack (bag) with its weight.
 */
package pro.zaldetra.m1.data

data class FinishedPackUnitDto(
    val id: String,
    val qrCode: String,
    val bagNumber: Int,
    val itemName: String?,
    val netKg: Double,
    val bayName: String?,
    val status: String,
    val orderNumber: String?,
)
