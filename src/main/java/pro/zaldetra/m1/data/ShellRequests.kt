/*
 * The signed-in shell's smaller requests: acting on a notification, checking for a newer version
 * of the app and sending a help inquiry.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/** action is "approve" or "dismiss"; answers the notifications as they stand afterwards. */
suspend fun ApiClient.actOnNotification(id: String, action: String): Result<List<AppNotification>> =
    requestJson("POST", "/api/notifications/$id/$action", JSONObject(), "تعذر تنفيذ الإجراء")
        .map { j -> j.optJSONArray("notifications").objects().map { it.toAppNotification() } }

/** A newer version than versionCode, or null when this one is the latest. */
suspend fun ApiClient.checkAppVersion(versionCode: Int, versionName: String): Result<AppUpdateInfo?> =
    requestJson("GET", "/api/app/version?versionCode=$versionCode", null, "تعذر التحقق من التحديثات").map { j ->
        if (j.optInt("latestVersionCode") <= versionCode) null
        else AppUpdateInfo(
            latestVersionName = j.optString("latestVersionName"), currentVersionName = versionName,
            downloadUrl = j.optString("downloadUrl"), mandatory = j.optInt("minVersionCode") > versionCode,
            notes = j.optNonNullString("notes"),
        )
    }

/** Answers the ticket number the server gives the inquiry. */
suspend fun ApiClient.sendHelpInquiry(topic: String, priority: String, message: String): Result<String> =
    requestJson("POST", "/api/support/inquiries", JSONObject().put("topic", topic).put("priority", priority).put("message", message), "تعذر إرسال الاستفسار")
        .map { it.optString("ticketNumber") }
