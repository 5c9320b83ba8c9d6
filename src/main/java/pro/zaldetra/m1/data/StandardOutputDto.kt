/*
 * One output of a production standard, with its expected yield in basis points.
 */
package pro.zaldetra.m1.data

data class StandardOutputDto(
    val itemId: String,
    val itemName: String,
    val expectedYieldBps: Int,
)
