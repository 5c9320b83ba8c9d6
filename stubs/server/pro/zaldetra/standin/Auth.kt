/*
 * Part of the stand-in server (see StandIn.kt): signing in with a password or by a demo role,
 * the session's company, and the signed-in user's profile.
 */
package pro.zaldetra.standin

import org.json.JSONObject

fun profileJson(user: User): JSONObject =
    JSONObject().put("id", user.id).put("name", user.name).put("role", user.role).put("email", user.email).put("phone", user.phone)

private fun signIn(s: StandIn, user: User, companyId: String): Reply {
    val session = Session(user, companyId.takeIf { it in user.companyIds } ?: user.companyIds.first())
    return Reply(200, profileJson(user).put("companyId", session.companyId), s.startSession(session))
}

fun authRoutes(s: StandIn) {
    s.route("POST", "/api/auth/login", signedIn = false) { call ->
        val email = call.json.optString("email").trim()
        val user = s.store.users.firstOrNull { it.email.equals(email, ignoreCase = true) }
        if (user == null || user.password != call.json.optString("password")) fail(401, "البريد الإلكتروني أو كلمة المرور غير صحيحة")
        else signIn(s, user, call.json.optString("companyId"))
    }
    s.route("POST", "/api/auth/quick-login", signedIn = false) { call ->
        val companyId = call.json.optString("companyId")
        val role = call.json.optString("role").trim().uppercase()
        val user = s.store.users.firstOrNull { it.role == role && companyId in it.companyIds }
            ?: s.store.users.firstOrNull { it.role == role }
            ?: return@route fail(404, "لا يوجد مستخدم تجريبي للدور $role")
        signIn(s, user, companyId)
    }
    s.route("POST", "/api/auth/company") { call ->
        val companyId = call.json.optString("companyId")
        if (companyId !in call.user!!.companyIds) return@route fail(403, "لا تملك صلاحية العمل في هذه الشركة")
        call.session!!.companyId = companyId
        ok(JSONObject().put("companyId", companyId))
    }
    s.route("GET", "/api/profile") { call -> ok(profileJson(call.user!!)) }
    s.route("PUT", "/api/profile") { call ->
        val name = call.json.optString("name").trim()
        val email = call.json.optString("email").trim()
        if (name.isEmpty()) return@route fail(400, "الاسم مطلوب")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return@route fail(400, "البريد الإلكتروني غير صحيح")
        if (s.store.users.any { it !== call.user && it.email.equals(email, ignoreCase = true) }) return@route fail(409, "البريد الإلكتروني مستخدم لحساب آخر")
        call.user!!.apply { this.name = name; this.email = email; phone = call.json.optString("phone").trim() }
        ok(profileJson(call.user!!))
    }
}
