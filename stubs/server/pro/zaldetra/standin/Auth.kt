/*
 * Part of the stand-in server (see StandIn.kt): signing in with a password.
 */
package pro.zaldetra.standin

import org.json.JSONObject

fun authRoutes(s: StandIn) {
    s.route("POST", "/api/auth/login", signedIn = false) { call ->
        val email = call.json.optString("email").trim()
        val user = s.store.users.firstOrNull { it.email.equals(email, ignoreCase = true) }
        if (user == null || user.password != call.json.optString("password")) {
            fail(401, "البريد الإلكتروني أو كلمة المرور غير صحيحة")
        } else {
            Reply(200, JSONObject().put("id", user.id).put("name", user.name).put("role", user.role).put("companyId", user.companyId), s.startSession(user))
        }
    }
}
