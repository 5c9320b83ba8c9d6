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
    /** The company the session works in, as sign-in answers it; blank from the profile requests. */
    val companyId: String = "",
)
