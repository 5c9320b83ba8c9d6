/*
 * Drives the document-scan screen as a company accountant. A shared helper signs in, picks a
 * document kind, pastes text and asks the server to read it. One test checks that a parsed
 * supplier receipt flags a total mismatch, recomputes after an edit, and then posts stock and
 * documents. The other checks the manual-entry fallback when the text cannot be parsed.
 */
package pro.zaldetra.m1.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class DocumentScanTest {
    @get:Rule
    val app = StandInRule()

    /**
     * Each test calls this first, since it signs in and leaves the parsed form on screen for the
     * steps that follow.
     */
    private fun scan(mode: String, text: String) {
        app.signIn("COMPANY_ACCOUNTANT")
        click("مسح المستندات")
        click(mode)
        type("أو الصق نص المستند", text)
        click("قراءة النص")
    }

    @Test
    fun aScannedReceiptIsCheckedEditedAndCommitted() {
        scan("محضر استلام / فاتورة مورد", "party: مصنع القاهرة للصلب\nnumber: INV-77\nvat: 14\nline: سلك نحاس 2 مم | 10 | 150.00\nline: مسامير | 2 | 25.50 | علبة\ntotal: 1800.00")
        // The items come to 10 × 150.00 + 2 × 25.50 = 1,551.00, and 14% VAT of 217.14 brings them
        // to 1,768.14, which differs from the stated 1,800.00 and raises the warning.
        waitFor("⚠ إجمالي المستند لا يطابق مجموع البنود والضريبة")
        assertTrue(isShown("مصنع القاهرة للصلب"))
        assertTrue(isShown("الإجمالي: 1,768.14 ج.م (ضريبة 14%)"))
        // Raising the quantity to 11 gives (1,650.00 + 51.00) × 1.14 = 1,939.14.
        type("الكمية *", "11")
        waitFor("الإجمالي: 1,939.14 ج.م (ضريبة 14%)")
        click("اعتماد المستند")
        waitFor("تم اعتماد الاستلام GRN-0001 وفاتورة المورد SINV-0001 بقيمة 1,939.14 ج.م")
        // item_1 starts at 500 and gains the 11 received; the nails had no catalog entry, so the
        // receipt creates one holding just the 2 units.
        assertEquals(511.0, app.server.store.items.single { it.id == "item_1" }.stock, 0.0)
        assertEquals(2.0, app.server.store.items.single { it.name == "مسامير" }.stock, 0.0)
        click("طباعة المستند")
        waitUntil("the receipt's print page") { app.model.uiState.value.webSheetUrl.orEmpty().endsWith("/app/purchasing/receipts/grn_101/print") }
    }

    @Test
    fun textTheServerCannotReadIsEnteredByHand() {
        // Free text with no party, number or line keys cannot be parsed, so the form opens empty
        // for manual entry; 4 × 25 then gives the 100.00 voucher.
        scan("إيصال مصروف", "hello world")
        waitFor("تعذرت قراءة المستند آلياً، أدخل بياناته يدوياً")
        type("الطرف", "محل الكهرباء")
        type("اسم الصنف *", "لمبات")
        type("الكمية *", "4")
        type("السعر", "25")
        click("اعتماد المستند")
        waitFor("تم تسجيل المصروف بسند PV-0001 بقيمة 100.00 ج.م")
    }
}
