/*
 * Signing in (with a password, or by a demo role), choosing the session's company and reading or
 * editing the signed-in user's profile. The session cookie that sign-in sets is kept by ApiClient.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

internal fun JSONObject.toUserProfile() = UserProfile(
    id = optString("id"), name = optString("name"), role = optString("role"),
    email = optString("email"), phone = optString("phone"), companyId = optString("companyId"),
)

suspend fun ApiClient.signIn(email: String, password: String, companyId: String): Result<UserProfile> =
    requestJson("POST", "/api/auth/login", JSONObject().put("email", email).put("password", password).put("companyId", companyId), "تعذر تسجيل الدخول")
        .map { it.toUserProfile() }

suspend fun ApiClient.quickSignIn(role: String, companyId: String): Result<UserProfile> =
    requestJson("POST", "/api/auth/quick-login", JSONObject().put("role", role).put("companyId", companyId), "تعذر الدخول بالدور")
        .map { it.toUserProfile() }

suspend fun ApiClient.switchCompany(companyId: String): Result<Unit> =
    requestJson("POST", "/api/auth/company", JSONObject().put("companyId", companyId), "تعذر تغيير الشركة").map { }

suspend fun ApiClient.fetchProfile(): Result<UserProfile> =
    requestJson("GET", "/api/profile", null, "تعذر تحميل الملف الشخصي").map { it.toUserProfile() }

suspend fun ApiClient.saveProfile(name: String, email: String, phone: String): Result<UserProfile> =
    requestJson("PUT", "/api/profile", JSONObject().put("name", name).put("email", email).put("phone", phone), "تعذر حفظ الملف الشخصي")
        .map { it.toUserProfile() }
