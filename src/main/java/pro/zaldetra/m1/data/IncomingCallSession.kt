/*
 * A call offered to the user: its session, who calls and the kind of call.
 */
package pro.zaldetra.m1.data

data class IncomingCallSession(
    val sessionId: String,
    val callerName: String = "",
    val callType: String = "video",
)
