/*
 * A conversation channel.
 */
package pro.zaldetra.m1.data

data class TeamChannel(
    val id: String,
    val name: String,
)
