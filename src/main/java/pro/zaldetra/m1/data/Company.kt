/*
 * A company the signed-in user may work in.
 */
package pro.zaldetra.m1.data

data class Company(
    val id: String,
    val name: String,
)
