/*
 * A maintenance work order.
 */
package pro.zaldetra.m1.data

/**
 * Its status and priority fields are kept as the server's plain strings.
 */
data class WorkOrderDto(
    val id: String,
    val number: String,
    val assetName: String,
    val title: String,
    val priority: String,
    val status: String,
)
