package pro.zaldetra.m1.data

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pro.zaldetra.standin.StandIn

@RunWith(RobolectricTestRunner::class)
class ApiRequestsTest {
    private lateinit var server: StandIn
    private lateinit var api: ApiClient

    @Before
    fun signIn() {
        server = StandIn().start()
        api = ApiClient.getInstance(RuntimeEnvironment.getApplication())
        // ApiClient is a process-wide instance, so a session left by an earlier test is dropped
        // before this one signs in.
        api.logout()
        api.baseUrl = server.url + "/"
        val login = JSONObject().put("email", "company_accountant@orbtrade.example").put("password", "demo1234")
        // The response is only closed; the tests rely on the session this request opens staying
        // with api.httpClient for the calls that follow.
        api.httpClient.newCall(
            Request.Builder().url("${api.baseUrl}/api/auth/login").post(login.toString().toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
    }

    @After
    fun stop() = server.stop()

    private fun pay(side: String, partyId: String, amount: Long, vararg allocations: Pair<String, Long>) = runBlocking {
        // The method is given as the Arabic word for cash and the reference with spaces around it;
        // the tests expect the stored payment to read "cash" and "REF-1".
        api.recordAllocatedPayment(side, partyId, amount, "نقدي", allocations.map { PaymentAllocationInput(it.first, it.second) }, " REF-1 ", null, null, "  ")
    }

    @Test
    fun receiptIsAllocatedAndNonPositiveAllocationsAreLeftOut() {
        // 5,000,000 to inv_1 plus 1,000,000 to inv_2 covers the 6,000,000 paid, so nothing is
        // unallocated. The zero allocation to inv_2 is expected to be dropped rather than stored
        // as a second line.
        val result = pay("CUSTOMER", "cust_1", 6_000_000, "inv_1" to 5_000_000, "inv_2" to 1_000_000, "inv_2" to 0).getOrThrow()
        assertEquals("RV-0001", result.voucherNumber)
        assertEquals(6_000_000, result.allocatedMinor)
        assertEquals(0, result.unallocatedCreditMinor)
        assertEquals("تم ترحيل سند القبض رقم RV-0001", result.message)
        val stored = server.store.payments.last()
        assertEquals(listOf("inv_1", "inv_2"), stored.allocations.map { it.invoiceId })
        assertEquals("cash", stored.method)
        assertEquals("REF-1", stored.referenceNumber)
        // inv_2 keeps 2,000,000 open after taking 1,000,000, so it had 3,000,000 open before.
        assertEquals(2_000_000, server.store.invoices.first { it.id == "inv_2" }.remainingMinor)
    }

    @Test
    fun amountAboveTheInvoicesStaysOnAccount() {
        val result = pay("CUSTOMER", "cust_2", 2_000_000, "inv_3" to 2_000_000).getOrThrow()
        // The allocation asks for 2,000,000 but only 1,200,000 is applied, which is all inv_3 had
        // open. The other 800,000 becomes credit kept for cust_2, and the invoice ends at zero.
        assertEquals(1_200_000, result.allocatedMinor)
        assertEquals(800_000, result.unallocatedCreditMinor)
        assertTrue(result.message.contains("تحت الحساب"))
        assertEquals(800_000L, server.store.credits["cust_2"])
        assertEquals(0, server.store.invoices.first { it.id == "inv_3" }.remainingMinor)
    }

    @Test
    fun supplierSideGoesToPurchasing() {
        // The side is passed in lower case and stored in upper case. Supplier payments are
        // numbered with a PV prefix, against RV for receipts.
        val result = pay("supplier", "sup_1", 1_000_000, "sinv_1" to 1_000_000).getOrThrow()
        assertEquals("PV-0001", result.voucherNumber)
        assertEquals("SUPPLIER", server.store.payments.last().side)
        assertEquals(3_000_000, server.store.invoices.first { it.id == "sinv_1" }.remainingMinor)
    }

    @Test
    fun refusedPaymentCarriesTheServersMessage() {
        // sup_1 is not a customer, so the server's refusal comes back as the failure's message.
        // After logout the failure carries the session-expired message instead. In both cases the
        // store still holds only its seeded payment.
        assertEquals("العميل غير موجود", pay("CUSTOMER", "sup_1", 1_000, "sinv_1" to 1_000).exceptionOrNull()!!.message)
        api.logout()
        assertEquals("انتهت الجلسة، سجّل الدخول مرة أخرى", pay("CUSTOMER", "cust_1", 1_000).exceptionOrNull()!!.message)
        assertEquals(listOf("pay_seed"), server.store.payments.map { it.id })
    }

    @Test
    fun uploadedAttachmentIsStored() {
        // Type, file name and capture source are all given oddly or empty. The stored attachment
        // shows the type normalised to image/jpeg, the source defaulted to camera and a generated
        // name ending in .jpg.
        val id = runBlocking { api.uploadAttachment(" IMAGE/JPG ", "", byteArrayOf(1, 2, 3), "") }.getOrThrow()
        val stored = server.store.attachments.single { it.id == id }
        assertEquals("image/jpeg", stored.contentType)
        assertEquals("camera", stored.captureSource)
        assertTrue(stored.fileName.endsWith(".jpg"))
    }

    @Test
    fun uploadTakesAttachmentIdAndFailsWithoutAnId() {
        // A bare JDK HttpServer answers with these bodies in turn. The first upload sees an
        // attachmentId, and the second gets a reply without one and must fail with the missing-id
        // message.
        val replies = ArrayDeque(listOf("""{"attachmentId":"att_x"}""", """{"ok":true}"""))
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        other.createContext("/") { ex -> ex.requestBody.readBytes(); val b = replies.removeFirst().toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        other.start()
        try {
            api.baseUrl = "http://127.0.0.1:${other.address.port}"
            assertEquals("att_x", runBlocking { api.uploadAttachment("image/png", "a.png", byteArrayOf(1), "gallery") }.getOrThrow())
            assertEquals("لم يُرجع الخادم معرّف المرفق", runBlocking { api.uploadAttachment("image/png", "a.png", byteArrayOf(1), "gallery") }.exceptionOrNull()!!.message)
        } finally {
            other.stop(0)
        }
    }

    @Test
    fun scannedTextBecomesADraft() {
        val text = """
            party: مصنع القاهرة للصلب
            number: INV-77
            vat: 14
            line: سلك نحاس 2 مم | 10 | 150.00
            line: مسامير | 2 | 25.50 | علبة
            total: 1800.00
        """.trimIndent()
        // Worked totals: 10 × 150.00 plus 2 × 25.50 gives a subtotal of 1,551.00 (155,100 minor).
        // Adding 14% VAT gives 176,814, which differs from the scanned 1,800.00 (180,000), so the
        // draft carries a single TOTAL_MISMATCH warning.
        val draft = runBlocking { api.scanDocument("text/plain", "invoice.txt", text.toByteArray(), "purchase_receipt") }.getOrThrow()
        assertEquals("sup_1", draft.party!!.matchedPartyId)
        assertEquals("INV-77", draft.documentNumber)
        // The first line matches a known item and takes its unit. The second line stays unmatched
        // and unconfirmed even though the text gives its unit.
        assertEquals(listOf("item_1", null), draft.items.map { it.itemId })
        assertEquals("متر", draft.items[0].unit)
        assertTrue(draft.items[1].unconfirmed)
        assertEquals(155_100, draft.subtotalMinor)
        assertEquals(176_814, draft.calculatedTotalMinor)
        assertEquals(180_000L, draft.scannedTotalMinor)
        assertTrue(draft.totalMismatch)
        assertEquals(listOf("TOTAL_MISMATCH"), draft.auditWarnings.map { it.code })
        assertTrue(server.store.attachments.any { it.id == draft.attachmentId })
    }

    @Test
    fun unreadableDocumentFallsBackToManual() {
        val draft = runBlocking { api.scanDocument("image/jpeg", "", byteArrayOf(-1, -40, -1, 0), "expense_note") }.getOrThrow()
        assertTrue(draft.fallbackToManual)
        assertEquals("expense_note", draft.documentType)
        assertFalse(draft.totalMismatch)
        assertTrue(draft.items.isEmpty())
    }
}
