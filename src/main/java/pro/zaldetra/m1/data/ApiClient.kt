/*
 * The app's one HTTP client of the company's server. The server address is kept in
 * SharedPreferences, so it outlives a restart; the session is the server's cookie, kept by the
 * cookie jar that every request of httpClient and scanHttpClient goes through. Requests are the
 * suspend extensions in this package (uploadAttachment, recordAllocatedPayment, scanDocument, …).
 */
package pro.zaldetra.m1.data

import android.content.Context
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import pro.zaldetra.m1.BuildConfig

/**
 * The constructor is private, so getInstance is the only way to build one; every caller then
 * shares one cookie list, one saved address and one pair of OkHttp clients.
 */
class ApiClient private constructor(context: Context) {
    /**
     * The application context is taken, so the instance, which lives as long as the process, holds
     * no Activity.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * The session cookies live only in this list, not in the preferences, so the process ending
     * signs the user out. Every read and write locks on the ApiClient instance.
     */
    private val cookies = mutableListOf<Cookie>()

    /** The saved server address without a trailing slash; setting it saves it. */
    var baseUrl: String
        get() = (prefs.getString(KEY_BASE_URL, null) ?: BuildConfig.DEFAULT_BASE_URL).trimEnd('/')
        set(value) = prefs.edit().putString(KEY_BASE_URL, value.trim().trimEnd('/')).apply()

    /**
     * Both OkHttp clients share this jar: scanHttpClient is built from httpClient.newBuilder(),
     * which keeps the jar, so a scan request carries the same session.
     */
    private val cookieJar = object : CookieJar {
        // A new cookie replaces any held one of the same name and domain; the path is not
        // compared. For example, session=B arriving for a domain that held session=A leaves only
        // session=B. The block ends in Unit so it returns the override's type.
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = synchronized(this@ApiClient) {
            this@ApiClient.cookies.removeAll { old -> cookies.any { it.name == old.name && it.domain == old.domain } }
            this@ApiClient.cookies += cookies
            Unit
        }

        // Expired cookies are dropped before matching; OkHttp's Cookie.matches then checks the
        // domain, the path and, for secure cookies, that the url is https.
        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(this@ApiClient) {
            // expiresAt is epoch milliseconds, like currentTimeMillis. The test is strict, so a
            // cookie whose expiry equals the current millisecond is still sent.
            cookies.removeAll { it.expiresAt < System.currentTimeMillis() }
            cookies.filter { it.matches(url) }
        }
    }

    /**
     * It connects within 15 s and reads within 30 s; the write timeout is OkHttp's default. The
     * cookie jar must be set here for the session to be kept.
     */
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /** Reading a document takes the server longer than other requests. */
    val scanHttpClient: OkHttpClient = httpClient.newBuilder()
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .build()

    /** Ends the session here: the session cookie is dropped, so the next request is signed out. */
    fun logout() = synchronized(this) { cookies.clear() }

    /** The spoken answer of an advisor message (audio bytes); throws when the server has none. */
    suspend fun advisorMessageAudioBytes(messageId: String): ByteArray = withContext(Dispatchers.IO) {
        // The audio is binary, so this skips requestJson and reads raw bytes. execute blocks,
        // hence the IO dispatcher. A non-2xx reply throws with its status code, and a network
        // error is thrown as is rather than wrapped in a Result.
        httpClient.newCall(Request.Builder().url("$baseUrl/api/advisor/messages/$messageId/audio").build()).execute().use { response ->
            if (!response.isSuccessful) throw Exception("تعذر تحميل الرسالة الصوتية (${response.code})")
            response.body!!.bytes()
        }
    }

    /** The session's cookies for url as one Cookie header value ("" when there are none), for a WebView. */
    fun cookiesFor(url: String): String = synchronized(this) {
        // An address OkHttp cannot parse yields "", the same as having no cookies.
        val target = url.toHttpUrlOrNull() ?: return ""
        // Only the name and value go into the header. For example, cookies a=1 and b=2 give "a=1;
        // b=2".
        cookies.filter { it.matches(target) }.joinToString("; ") { "${it.name}=${it.value}" }
    }

    /**
     * Sends a JSON request on the IO dispatcher and answers the reply's JSON object. A refused
     * request fails with the server's message, or with failureText and the status code.
     */
    suspend fun requestJson(method: String, path: String, body: JSONObject? = null, failureText: String): Result<JSONObject> =
        withContext(Dispatchers.IO) {
            // Building the request sits inside the try, so a malformed saved address
            // (Request.Builder.url throws) becomes a connection failure instead of a crash.
            try {
                // baseUrl never ends in a slash, so path must start with "/", as every caller's
                // does.
                val request = Request.Builder().url("$baseUrl$path")
                    .method(method, body?.toString()?.toRequestBody("application/json; charset=utf-8".toMediaType()))
                    .build()
                // execute blocks until the reply arrives; use closes the response after the body
                // has been read.
                httpClient.newCall(request).execute().use { response ->
                    val json = try { JSONObject(response.body?.string().orEmpty()) } catch (_: Exception) { JSONObject() }
                    // A body that is not a JSON object, such as an empty one, is read as an empty
                    // object, so a 2xx reply without JSON still succeeds. On failure the server's
                    // non-blank "message" wins; otherwise it reads, for example, "failureText
                    // (500)".
                    if (response.isSuccessful) Result.success(json)
                    else Result.failure(Exception(json.optNonNullString("message") ?: "$failureText (${response.code})"))
                }
            } catch (e: Exception) {
                // Any exception, including timeouts and unreachable hosts, becomes a failure whose
                // message starts with CONNECTION_FAILURE. Callers use this to tell these from
                // replies the server refused.
                Result.failure(Exception("$CONNECTION_FAILURE: ${e.localizedMessage ?: "تحقق من الشبكة"}"))
            }
        }

    companion object {
        /**
         * Changing this name or the key below would lose a saved server address, and the build
         * default would return.
         */
        private const val PREFS_NAME = "moc_erp_api"
        private const val KEY_BASE_URL = "base_url"

        /**
         * Volatile lets a thread see an instance another thread published without taking the lock.
         */
        @Volatile
        private var instance: ApiClient? = null

        /**
         * The first check skips the lock once an instance exists. The second, inside the lock,
         * stops two racing threads from each building one. Only the first caller's context is ever
         * used.
         */
        fun getInstance(context: Context): ApiClient =
            instance ?: synchronized(this) { instance ?: ApiClient(context).also { instance = it } }
    }
}

/** How a request that never reached the server fails: its message starts with this. */
const val CONNECTION_FAILURE = "تعذر الاتصال بالخادم"

/** The value of key, or null when it is missing, JSON null or blank. */
fun JSONObject.optNonNullString(key: String): String? =
    if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() }

/** Reads the scan endpoint's reply into a draft; a refused scan fails with the server's message. */
fun parseScanDocumentResponse(response: Response, documentType: String): Result<ScannedDocumentDraft> {
    // The body can be read only once, so it is parsed here a single time. A reply that is not a
    // JSON object becomes an empty object, and every field below then takes its default.
    val json = try { JSONObject(response.body?.string().orEmpty()) } catch (_: Exception) { JSONObject() }
    // Like requestJson, a refused scan prefers the server's "message" and otherwise names the
    // status code.
    if (!response.isSuccessful) {
        return Result.failure(Exception(json.optNonNullString("message") ?: "تعذر مسح المستند (${response.code})"))
    }
    // documentType falls back to the type that was requested. scannedTotalMinor is null when
    // missing or JSON null, while the other totals read 0 in that case.
    val draft = ScannedDocumentDraft(
        attachmentId = json.optString("attachmentId"),
        duplicateOf = json.optNonNullString("duplicateOf"),
        documentType = json.optNonNullString("documentType") ?: documentType,
        documentNumber = json.optString("documentNumber"),
        documentDate = json.optString("documentDate"),
        party = json.optJSONObject("party")?.let {
            // party stays null when the reply has no party object; its name reads as "" when
            // missing.
            ScannedPartyDto(
                name = it.optString("name"), taxNumber = it.optNonNullString("taxNumber"),
                phone = it.optNonNullString("phone"), matchedPartyId = it.optNonNullString("matchedPartyId"),
                matchedPartyName = it.optNonNullString("matchedPartyName"),
            )
        },
        partyPhone = json.optNonNullString("partyPhone"),
        items = json.optJSONArray("items").objects().map {
            // A line without values gets quantity 1.0, a fixed default unit and tax code "ZERO";
            // unitPriceMinor reads 0.
            ScannedLineDto(
                itemId = it.optNonNullString("itemId"), matchedItemName = it.optNonNullString("matchedItemName"),
                description = it.optString("description"), quantity = it.optDouble("quantity", 1.0),
                unit = it.optNonNullString("unit") ?: "قطعة", unitPriceMinor = it.optLong("unitPriceMinor"),
                taxCode = it.optNonNullString("taxCode") ?: "ZERO", unconfirmed = it.optBoolean("unconfirmed"),
            )
        },
        subtotalMinor = json.optLong("subtotalMinor"),
        taxMinor = json.optLong("taxMinor"),
        taxRatePct = json.optInt("taxRatePct"),
        scannedTotalMinor = if (json.isNull("scannedTotalMinor")) null else json.optLong("scannedTotalMinor"),
        calculatedTotalMinor = json.optLong("calculatedTotalMinor"),
        totalMismatch = json.optBoolean("totalMismatch"),
        auditWarnings = json.optJSONArray("auditWarnings").objects().map {
            // A warning without a severity is treated as "warning".
            AuditWarningDto(it.optNonNullString("severity") ?: "warning", it.optString("code"), it.optString("messageAr"))
        },
        nextStepHintAr = json.optString("nextStepHintAr"),
        fallbackToManual = json.optBoolean("fallbackToManual"),
        message = json.optString("message"),
        overallConfidence = json.optInt("overallConfidence", 80),
        weighbridge = json.optJSONObject("weighbridge")?.let {
            // The kilogram weights are read with optInt, so a fractional value is truncated (12.7
            // gives 12); the EGP amounts default to 0.0.
            ScannedWeighbridgeDto(
                ticketNumber = it.optString("ticketNumber"), docDate = it.optString("docDate"),
                supplierName = it.optString("supplierName"), matchedPartyId = it.optNonNullString("matchedPartyId"),
                truckPlate = it.optString("truckPlate"), driverName = it.optString("driverName"),
                itemName = it.optString("itemName"), matchedItemId = it.optNonNullString("matchedItemId"),
                grossKg = it.optInt("grossKg"), tareKg = it.optInt("tareKg"), netKg = it.optInt("netKg"),
                impurityPct = it.optDouble("impurityPct", 0.0), pricePerTonEgp = it.optDouble("pricePerTonEgp", 0.0),
                totalAmountEgp = it.optDouble("totalAmountEgp", 0.0),
            )
        },
        generalDocument = json.optJSONObject("generalDocument")?.let {
            // A missing documentKind takes a fixed default, the confidences default to 85, and
            // uncertainWords is empty when the array is absent.
            ScannedGeneralDocumentDto(
                documentKind = it.optNonNullString("documentKind") ?: "مستند عام", title = it.optString("title"),
                docDate = it.optString("docDate"), crossedOutText = it.optString("crossedOutText"),
                items = it.optJSONArray("items").objects().map { g ->
                    GeneralDocumentItemDto(
                        number = g.optNonNullString("number"), text = g.optString("text"),
                        confidence = g.optInt("confidence", 85),
                        uncertainWords = g.optJSONArray("uncertainWords")?.let { w -> (0 until w.length()).map(w::optString) }.orEmpty(),
                    )
                },
                summary = it.optString("summary"), fullText = it.optString("fullText"),
                overallConfidence = it.optInt("overallConfidence", 85),
            )
        },
        utilityBill = json.optJSONObject("utilityBill")?.let {
            // The EGP amounts and the minor-unit amounts are each read from their own keys;
            // neither is derived from the other, so a missing key reads 0 even when its
            // counterpart is present.
            ScannedUtilityBillDto(
                providerName = it.optString("providerName"), utilityCategory = it.optNonNullString("utilityCategory") ?: "other",
                accountOrMeterNumber = it.optString("accountOrMeterNumber"), billingPeriod = it.optString("billingPeriod"),
                docNumber = it.optString("docNumber"), docDate = it.optString("docDate"), dueDate = it.optString("dueDate"),
                subtotalEgp = it.optDouble("subtotalEgp", 0.0), taxAmountEgp = it.optDouble("taxAmountEgp", 0.0),
                totalAmountEgp = it.optDouble("totalAmountEgp", 0.0), totalAmountMinor = it.optLong("totalAmountMinor"),
                subtotalMinor = it.optLong("subtotalMinor"), taxMinor = it.optLong("taxMinor"),
                paymentStatus = it.optString("paymentStatus"), notes = it.optString("notes"),
                overallConfidence = it.optInt("overallConfidence", 85),
            )
        },
        transferNotice = json.optJSONObject("transferNotice")?.let {
            // A notice without direction or channel is taken as "inbound" and "instapay"; the
            // matched party and wallet fields stay null unless the server matched them.
            ScannedTransferNoticeDto(
                direction = it.optNonNullString("direction") ?: "inbound", channel = it.optNonNullString("channel") ?: "instapay",
                amountEgp = it.optDouble("amountEgp", 0.0), amountMinor = it.optLong("amountMinor"),
                feeEgp = it.optDouble("feeEgp", 0.0), feeMinor = it.optLong("feeMinor"),
                referenceNumber = it.optString("referenceNumber"), senderName = it.optString("senderName"),
                senderAccountOrPhone = it.optString("senderAccountOrPhone"), recipientName = it.optString("recipientName"),
                recipientAccountOrPhone = it.optString("recipientAccountOrPhone"), transferDate = it.optString("transferDate"),
                transferTime = it.optString("transferTime"), bankOrWalletName = it.optString("bankOrWalletName"),
                matchedPartyId = it.optNonNullString("matchedPartyId"), matchedPartyName = it.optNonNullString("matchedPartyName"),
                matchedPartyKind = it.optNonNullString("matchedPartyKind"), matchedWalletId = it.optNonNullString("matchedWalletId"),
                matchedWalletName = it.optNonNullString("matchedWalletName"), notes = it.optString("notes"),
                overallConfidence = it.optInt("overallConfidence", 85),
            )
        },
    )
    // This succeeds even when totalMismatch or fallbackToManual is true; acting on those flags is
    // left to the caller.
    return Result.success(draft)
}
