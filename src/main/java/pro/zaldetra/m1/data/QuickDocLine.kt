/*
 * One line of a source document.
 */
package pro.zaldetra.m1.data

data class QuickDocLine(
    val id: String,
    val itemId: String,
    val itemName: String,
    val qty: Double,
)
