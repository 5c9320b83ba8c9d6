/*
 * One output of a production standard, with its expected yield in percent.
 */
package pro.zaldetra.m1.data

data class QuickStandardOutput(
    val itemId: String,
    val itemName: String,
    val expectedYieldPct: Double,
)
