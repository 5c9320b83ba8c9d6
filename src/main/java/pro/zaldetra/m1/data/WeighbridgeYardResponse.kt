/*
 * The yard: the live scale and the tickets waiting for their second pass.
 */
package pro.zaldetra.m1.data

data class WeighbridgeYardResponse(
    val liveScale: LiveScaleReading?,
    val yardQueue: List<YardTicketDto>,
)
