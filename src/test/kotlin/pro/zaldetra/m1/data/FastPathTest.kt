/*
 * Checks the JSON readers parseQuickData and describeQuickResult on hand-built payloads, with no
 * server or screen involved. obj and arr build org.json values from pairs and items, so each test
 * states only the keys it cares about. Missing keys are expected to give defaults and empty lists
 * rather than errors.
 */
package pro.zaldetra.m1.data

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FastPathTest {
    private fun obj(vararg pairs: Pair<String, Any>) = JSONObject().apply { pairs.forEach { (k, v) -> put(k, v) } }
    private fun arr(vararg items: Any) = JSONArray().apply { items.forEach { put(it) } }

    @Test
    fun disabledPayloadReadsNothingElse() {
        // With enabled false the parser reads nothing further, so the customers given alongside
        // still come back empty.
        val data = parseQuickData(obj("enabled" to false, "customers" to arr(obj("id" to "c1", "name" to "A"))))
        assertFalse(data.enabled)
        assertTrue(data.customers.isEmpty())
    }

    @Test
    fun payloadFillsListsDefaultsAndBlocks() {
        val data = parseQuickData(
            obj(
                "enabled" to true, "vatRatePct" to 150,
                "customers" to arr(obj("id" to "c1", "name" to "النيل")),
                "wallets" to arr(obj("id" to "w1", "name" to "فودافون", "handle" to "010")),
                "plantContext" to obj(
                    "defaults" to obj("standardId" to "std_1", "reactorAssetId" to "r1", "shiftCode" to "A"),
                    "activeStandards" to arr(obj("id" to "std_1", "code" to "S1", "name" to "إطارات")),
                    "standards" to arr(
                        obj("id" to "std_2", "code" to "S2", "name" to "مسودة", "status" to "draft",
                            "outputs" to arr(obj("itemId" to "i1", "itemName" to "بودرة", "expectedYieldBps" to 6250))),
                    ),
                    "openOrders" to arr(obj("id" to "po1", "orderNumber" to "PO-1", "inputKg" to 900, "standardId" to "std_1", "status" to "running")),
                ),
                "completion" to obj(
                    "counts" to obj("lateUninvoiced" to 2, "drafts" to 3),
                    "uninvoiced" to arr(obj("id" to "dn1", "number" to "DN-1", "partyName" to "النيل", "ageDays" to 5, "late" to true)),
                ),
            )
        )
        // no actions given: the six default actions; a VAT rate outside 0..100 falls back to 14
        assertEquals(listOf("sale", "purchase", "in", "out", "photo", "pending_approvals"), data.actions.map { it.key })
        assertEquals(14, data.vatRatePct)
        // A wallet's display name is its name followed by its handle in brackets.
        assertEquals("فودافون (010)", data.wallets.single().name)
        val plant = data.plantContext!!
        // The three defaults come from plantContext.defaults under other names; reactorAssetId,
        // for one, is read as defaultReactorId.
        assertEquals("std_1", plant.defaultStandardId)
        assertEquals("r1", plant.defaultReactorId)
        assertEquals("A", plant.defaultShiftCode)
        // Active standards are shown as "code — name", while standardDetails reads outputs from
        // the separate standards array.
        assertEquals("S1 — إطارات", plant.standards.single().name)
        // Yield arrives in basis points: 6250 / 100 gives 62.5 percent.
        assertEquals(62.5, plant.standardDetails.single().outputs.single().expectedYieldPct, 0.0)
        // Only entries of the standards array with status draft are listed here, named the same
        // way as active ones.
        assertEquals(listOf("S2 — مسودة"), plant.draftStandards.map { it.name })
        assertEquals(900, plant.orderDetails.single().inputKg)
        val completion = data.completion!!
        // 5 is 2 late uninvoiced plus 3 drafts from the counts object, not the length of the
        // uninvoiced list.
        assertEquals(5, completion.totalCount)
        assertEquals("DN-1 · النيل", completion.uninvoiced.single().title)
        // The detail joins the age in days with a late marker because late is true.
        assertEquals("منذ 5 يوم · متأخر", completion.uninvoiced.single().detail)
        // a missing daily context reads as empty lists
        assertTrue(data.dailyContext.pendingApprovals.isEmpty())
    }

    @Test
    fun saleResultListsDocumentsAndIds() {
        // totalMinor 123456 shows as 1,234.56 with the currency. Approved adds the approved marker
        // to the invoice line, and onAccount adds the on-account words to the voucher line. The
        // lines come in delivery note, invoice, payment order.
        val result = describeQuickResult(
            "sale",
            obj(
                "deliveryNote" to obj("noteId" to "dn_7", "number" to "DN-7"),
                "invoice" to obj("id" to "inv_7", "invoiceNumber" to "INV-7", "approved" to true, "totalMinor" to 123456),
                "payment" to obj("id" to "pay_7", "voucherNumber" to "RV-7", "onAccount" to true),
                "pending" to arr(obj("reasonAr" to "بانتظار الاعتماد")),
                "accountingEntries" to arr(obj("stepAr" to "بيع", "debitAr" to "العميل", "creditAr" to "المبيعات", "amountMinor" to 123456), obj("amountMinor" to 5)),
            )
        )
        assertEquals("تم تسجيل البيع", result.title)
        assertEquals(
            listOf("إذن تسليم DN-7", "فاتورة INV-7 (معتمدة) بإجمالي 1,234.56 ج.م", "سند قبض RV-7 تحت الحساب"),
            result.docs,
        )
        assertEquals("dn_7", result.deliveryNoteId)
        assertEquals("inv_7", result.invoiceId)
        assertEquals("pay_7", result.paymentId)
        assertEquals("RV-7", result.voucherNumber)
        assertEquals(listOf("بانتظار الاعتماد"), result.pending)
        // The second entry carries only an amount, with no step or accounts, and is left out, so
        // one entry remains.
        assertEquals(1, result.accountingEntries.size)
    }

    @Test
    fun docsArrayWinsAndVoucherFallsBackToTopLevel() {
        // A purchase order alone yields a single line marking it as a draft.
        val purchase = describeQuickResult("purchase", obj("purchaseOrder" to obj("number" to "PO-3")))
        assertEquals(listOf("أمر شراء PO-3 (مسودة)"), purchase.docs)
        // An explicit docs array is used as given instead of being built from document objects.
        // With no payment object, the voucher number is taken from the top level.
        val given = describeQuickResult("in", obj("docs" to arr("سند 1"), "voucherNumber" to "RV-9"))
        assertEquals(listOf("سند 1"), given.docs)
        assertEquals("RV-9", given.voucherNumber)
        assertNull(given.invoiceId)
        // An unknown kind with an empty object still gets a generic title.
        assertEquals("تم التنفيذ", describeQuickResult("unknown", JSONObject()).title)
    }
}
