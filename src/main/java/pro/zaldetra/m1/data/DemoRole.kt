/*
 * A demo user for quick login by role.
 */
package pro.zaldetra.m1.data

data class DemoRole(
    val role: String,
    val label: String,
)
