/*
 * A ticket in the yard waiting for its second weighing.
 */
package pro.zaldetra.m1.data

data class YardTicketDto(
    val id: Long,
    val ticketNumber: String,
    val truckPlate: String,
    val partyName: String,
)
