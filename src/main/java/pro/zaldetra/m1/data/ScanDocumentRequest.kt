/*
 * Sends a file for server-side scanning as a multipart form holding the file and its document
 * type. It uses scanHttpClient rather than the general client, and passes the response to
 * parseScanDocumentResponse, which builds the draft result.
 */
package pro.zaldetra.m1.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun ApiClient.scanDocument(
    mimeType: String,
    fileName: String,
    bytes: ByteArray,
    documentType: String
): Result<ScannedDocumentDraft> = withContext(Dispatchers.IO) {
    try {
        // A blank MIME type defaults to image/jpeg, and a blank file name is replaced by a
        // timestamped .jpg name.
        val mediaType = mimeType.ifBlank { "image/jpeg" }.toMediaType()
        val effectiveName = fileName.ifBlank { "scan_${System.currentTimeMillis()}.jpg" }
        val multipart = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", effectiveName, bytes.toRequestBody(mediaType))
            .addFormDataPart("documentType", documentType)
            .build()
        val req = Request.Builder()
            .url("$baseUrl/api/scan/document")
            .post(multipart)
            .build()
        // use closes the response once parsing returns, whatever the outcome.
        scanHttpClient.newCall(req).execute().use { response ->
            parseScanDocumentResponse(response, documentType)
        }
    } catch (e: Exception) {
        // Any thrown exception becomes a failure with an Arabic scan-specific prefix.
        Result.failure(Exception("تعذر الاتصال بالخادم أثناء المسح: ${e.localizedMessage ?: "تحقق من الشبكة"}"))
    }
}
