/*
 * Uploads a captured file as a multipart attachment and returns the attachment id from the server.
 * The MIME type and file name are normalized first, and the form carries the file and a capture
 * source. The reply counts as success only if the status is successful and the body names a
 * non-blank id.
 */
package pro.zaldetra.m1.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

suspend fun ApiClient.uploadAttachment(
    mimeType: String,
    fileName: String,
    bytes: ByteArray,
    captureSource: String
): Result<String> = withContext(Dispatchers.IO) {
    try {
        // "image/jpg" and empty types are sent as "image/jpeg"
        val normalizedMime = mimeType.trim().lowercase()
        // Matching uses a trimmed, lowercased copy, but any other non-blank type is sent with its
        // original casing. For example, " IMAGE/JPG " becomes image/jpeg, while "Image/PNG" is
        // sent unchanged.
        val effectiveMime = when {
            normalizedMime == "image/jpg" -> "image/jpeg"
            normalizedMime.isNotBlank() -> mimeType.trim()
            else -> "image/jpeg"
        }
        // The generated name ends in .png only when the effective type is exactly the lowercase
        // "image/png"; every other type gets .jpg.
        val effectiveName = fileName.ifBlank {
            if (effectiveMime == "image/png") "attachment_${System.currentTimeMillis()}.png"
            else "attachment_${System.currentTimeMillis()}.jpg"
        }
        val multipart = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file",
                effectiveName,
                bytes.toRequestBody(effectiveMime.toMediaType())
            )
            .addFormDataPart("captureSource", captureSource.ifBlank { "camera" })
            .build()
        val req = Request.Builder()
            .url("$baseUrl/api/attachments")
            .post(multipart)
            .build()
        val response = httpClient.newCall(req).execute()
        val text = response.body?.string().orEmpty()
        // An unparseable body becomes an empty object, so the message and id lookups fall back
        // instead of throwing.
        val json = try { JSONObject(text) } catch (_: Exception) { JSONObject() }
        if (!response.isSuccessful) {
            val msg = json.optNonNullString("message")
                ?: "تعذر رفع المرفق (${response.code})"
            Result.failure(Exception(msg))
        } else {
            // The id comes from id, or else from attachmentId, and a successful status without a
            // non-blank id is still returned as a failure.
            val id = json.optNonNullString("id")
                ?: json.optNonNullString("attachmentId")
            if (id.isNullOrBlank()) {
                Result.failure(Exception("لم يُرجع الخادم معرّف المرفق"))
            } else {
                Result.success(id)
            }
        }
    } catch (e: Exception) {
        // Exceptions from the request, the body read or the MIME parsing are wrapped with an
        // Arabic prefix and a fixed hint when no message exists.
        Result.failure(Exception("تعذر رفع المرفق: ${e.localizedMessage ?: "تحقق من الشبكة"}"))
    }
}
