/*
 * A scrap purchase ticket of the weighbridge.
 */
package pro.zaldetra.m1.data

data class ScrapPurchaseTicket(
    val id: Long,
    val ticketNumber: String,
    val truckPlate: String,
    val supplier: String,
    val item: String,
)
