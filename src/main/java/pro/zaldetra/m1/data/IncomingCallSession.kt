/*
 * A call offered to the user.
 */
package pro.zaldetra.m1.data

data class IncomingCallSession(
    val sessionId: String,
)
