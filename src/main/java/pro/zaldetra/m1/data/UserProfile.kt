/*
 * The signed-in user.
 */
package pro.zaldetra.m1.data

data class UserProfile(
    val id: String,
    val name: String,
    val role: String,
    val email: String = "",
    val phone: String = "",
)
