/*
 * Checks the quick tab's home for the owner, settles an on-account receipt from its inbox as
 * accountant, and confirms that a role without the fast path sees it disabled.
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
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class QuickTabTest {
    @get:Rule
    val app = StandInRule()

    @Test
    fun homeShowsTheStripNeededNowAndRecentDocuments() {
        app.signIn("OWNER")
        click("حركات اليوم")
        waitFor("ملخص اليوم")
        assertTrue(isShown("92,000.00 ج.م"))
        assertTrue(isShown("أمر شراء بانتظار الاعتماد"))
        assertTrue(isShown("إعادة طلب كابل ألومنيوم 16 مم"))
        assertTrue(isShown("فاتورة بيع INV-1002"))
        assertTrue(isShown("سند قبض RV-0100"))
    }

    @Test
    fun anOnAccountReceiptIsSettledFromTheInbox() {
        app.signIn("COMPANY_ACCOUNTANT")
        click("حركات اليوم")
        // The seeded on-account receipt RV-0100 appears in the inbox with a button to settle it
        // against the open invoice.
        waitFor("قبض RV-0100 · شركة النيل للمقاولات")
        click("تسوية على INV-1001 · المتبقي 50,000.00 ج.م")
        waitFor("سند RV-0100 ← فاتورة INV-1001: 20,000.00 ج.م")
        assertTrue(isShown("تسوية دفعة تحت الحساب: من دفعات مقدمة من العملاء إلى العملاء — 20,000.00 ج.م"))
        // Settling 20,000.00 against the 50,000.00 still owed leaves INV-1001 at 30,000.00
        // (3,000,000 minor units) and uses up the receipt's unallocated amount.
        assertEquals(3_000_000, app.server.store.invoices.first { it.id == "inv_1" }.remainingMinor)
        assertEquals(0, app.server.store.payments.first { it.id == "pay_seed" }.unallocatedMinor)
        click("عودة")
        waitFor("ملخص اليوم")
    }

    @Test
    fun aRoleWithoutTheFastPathSeesItDisabled() {
        app.signIn("DRIVER")
        // DRIVER has no fast path, so selecting the quick tab directly shows the disabled message.
        app.model.selectTab(AppNavTab.QUICK)
        waitFor("المسار السريع غير مفعّل لحسابك في هذه الشركة")
    }
}
