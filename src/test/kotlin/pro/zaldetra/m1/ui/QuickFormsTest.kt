package pro.zaldetra.m1.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.pick
import pro.zaldetra.m1.ComposeDriver.scrollDown
import pro.zaldetra.m1.ComposeDriver.shown
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class QuickFormsTest {
    @get:Rule
    val app = StandInRule()

    /**
     * Signs in, opens the quick tab and waits for the action, since the action list appears only
     * after the tab loads.
     */
    private fun open(role: String, action: String) {
        app.signIn(role)
        click("حركات اليوم")
        waitFor(action)
        click(action)
    }


    @Test
    fun aSaleToANewCustomerDeliversInvoicesAndCollects() {
        open("SALES_MANAGER", "إذن صرف وتسليم عميل")
        click("التالي")
        // Pressing Next without a customer stops on this prompt, so the customer must be chosen
        // before the wizard moves on.
        waitFor("اختر العميل أولاً")
        click("العميل (اختر أو ابحث) *")
        click("+ إضافة عميل جديد")
        type("الاسم", "شركة الأمل للتجارة")
        type("الهاتف", "01011112222")
        click("حفظ واستخدام")
        // The dialog closes once saving has picked the new customer.
        waitUntil("the new customer to be picked") { !isShown("حفظ واستخدام") }
        // saving the customer reloads the quick data, which the wizard's customer list follows
        waitUntil("the reloaded customers") { app.model.uiState.value.quickData?.customers.orEmpty().any { it.name == "شركة الأمل للتجارة" } && !app.model.uiState.value.isLoadingQuick }
        click("التالي")
        // The picker label carries the stock, which is 500 for this item.
        pick("الصنف (ابحث بالاسم لإضافته)", "سلك نحاس 2 مم (500)")
        waitFor("سعر البيع — سلك نحاس 2 مم")
        // Raises the line quantity to 2, which the stock check below expects.
        click("+")
        click("التالي")
        click("التالي")
        // 2 × 150.00 = 300.00, and 14% tax brings it to 342.00.
        waitFor("الإجمالي: 342.00 ج.م")
        click("تسجيل البيع وإصدار المستندات")
        waitFor("تم تسجيل البيع")
        assertTrue(isShown("فاتورة INV-0001 (معتمدة) بإجمالي 342.00 ج.م"))
        assertTrue(isShown("سند قبض RV-0001"))
        val customer = app.server.store.parties.single { it.name == "شركة الأمل للتجارة" }
        // 500 − 2 = 498, and the receipt issued with the sale pays the invoice in full.
        assertEquals(498.0, app.server.store.items.single { it.id == "item_1" }.stock, 0.0)
        assertEquals(0L, app.server.store.invoices.single { it.number == "INV-0001" && it.partyId == customer.id }.remainingMinor)
    }

    @Test
    fun aPurchaseReceivesIntoStock() {
        open("PURCHASING", "محضر استلام بضاعة من مورد")
        click("تسجيل الاستلام")
        // Submitting before a supplier is chosen stops on this prompt.
        waitFor("اختر المورد أولاً")
        pick("ابحث عن المورد", "مصنع القاهرة للصلب")
        pick("الصنف (ابحث بالاسم لإضافته)", "حديد تسليح 12 مم (40)")
        waitFor("سعر التكلفة — حديد تسليح 12 مم")
        click("تسجيل الاستلام")
        waitFor("تم تسجيل الشراء")
        assertTrue(isShown("أمر شراء PO-0001 (مسودة)"))
        assertTrue(isShown("إذن استلام GRN-0001"))
        assertTrue(isShown("فاتورة مورد SINV-0001 (مسودة للمراجعة)"))
        // The one unit received lifts the stock from 40 to 41.
        assertEquals(41.0, app.server.store.items.single { it.id == "item_2" }.stock, 0.0)
    }

    @Test
    fun aPurchasesDraftSupplierInvoiceWaitsInTheInbox() {
        open("PURCHASING", "محضر استلام بضاعة من مورد")
        pick("ابحث عن المورد", "مصنع القاهرة للصلب")
        pick("الصنف (ابحث بالاسم لإضافته)", "حديد تسليح 12 مم (40)")
        click("تسجيل الاستلام")
        waitFor("تم تسجيل الشراء")
        click("عودة")
        // late delivery note, receipt on account, and the draft
        waitFor("صندوق الاستكمال (3)")
        // the inbox lies below the home; its draft shows with its amount
        waitUntil("the draft in the inbox") { scrollDown(); shown().contains("فاتورة مورد SINV-0001\n43,320.00 ج.م") }
    }

    @Test
    fun aReceiptAndADisbursementGetTheirVouchers() {
        open("COMPANY_ACCOUNTANT", "سند قبض وتحصيل نقدية")
        pick("اختر العميل", "مؤسسة الدلتا التجارية")
        // The amount is typed with a thousands separator, which the form accepts.
        type("المبلغ", "5,000")
        click("تسجيل التحصيل")
        waitFor("سند RV-0001")
        // inv_3 drops by 5,000.00 to 7,000.00, which is 700,000 minor units.
        assertEquals(700_000L, app.server.store.invoices.single { it.id == "inv_3" }.remainingMinor)
        click("عودة")
        waitFor("سند صرف وسداد مصروف/مورد")
        click("سند صرف وسداد مصروف/مورد")
        pick("اختر المورد", "مصنع القاهرة للصلب")
        type("المبلغ", "1000")
        click("تسجيل السداد")
        waitFor("سند PV-0001")
        // The 1,000.00 payment lowers sinv_1 from 40,000.00 to 39,000.00.
        assertEquals(3_900_000L, app.server.store.invoices.single { it.id == "sinv_1" }.remainingMinor)
    }

    @Test
    fun aChequeIsDepositedToTheBank() {
        open("COMPANY_ACCOUNTANT", "إيداع شيكات")
        pick("اختر الشيك", "CHQ-5501 — مؤسسة الدلتا التجارية")
        pick("حساب البنك", "NBE-01 — البنك الأهلي المصري")
        click("تنفيذ")
        waitFor("إيداع الشيك CHQ-5501 (12,000.00 ج.م) في البنك الأهلي المصري")
        // single() proves there is one cheque in the store, now marked deposited.
        assertEquals("deposited", app.server.store.cheques.single().status)
    }
}
