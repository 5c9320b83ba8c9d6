/*
 * An open production order as the close-order form needs it.
 */
package pro.zaldetra.m1.data

data class QuickOrderOutputDetail(
    val orderId: String,
    val orderNumber: String,
    val standardId: String,
    val inputKg: Int,
    val status: String,
)
