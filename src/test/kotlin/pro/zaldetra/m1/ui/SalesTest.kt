package pro.zaldetra.m1.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.pick
import pro.zaldetra.m1.ComposeDriver.shown
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule
import pro.zaldetra.m1.data.ApiClient

@RunWith(RobolectricTestRunner::class)
class SalesTest {
    @get:Rule
    val app = StandInRule()


    private fun openSales() {
        app.signIn("SALES_MANAGER")
        click("أوامر التوريد والمبيعات")
        waitFor("أمر أو فاتورة جديدة")
    }

    private fun addLine(item: String, qty: String) {
        // erasing the last line's item opens the list; an empty field opens it when tapped
        type("الصنف", "")
        // If erasing the item did not open the list, tapping the empty field does.
        if (item !in shown()) click("الصنف")
        click(item)
        type("الكمية", qty)
        click("إضافة للسلة")
    }

    @Test
    fun aNewOrderForTwoItemsIsListedAndConvertedToAnInvoice() {
        openSales()
        click("أمر أو فاتورة جديدة")
        click("اعتماد وإصدار أمر التوريد")
        // Issuing with no customer is refused before anything is sent, so the store keeps its 2
        // seeded orders.
        waitFor("اختر العميل")
        assertEquals(2, app.server.store.salesOrders.size)
        pick("Search customer", "مؤسسة الدلتا التجارية")
        addLine("سلك نحاس 2 مم", "10")
        addLine("كابل ألومنيوم 16 مم", "5")
        // Before the 14% tax the two lines come to 2,223.00 / 1.14 = 1,950.00.
        waitFor("الإجمالي: 2,223.00 ج.م (شامل ضريبة 14%)")
        click("اعتماد وإصدار أمر التوريد")
        waitFor("تم إنشاء أمر التوريد SO-0001")
        click("تم")
        waitFor("SO-0001 · مؤسسة الدلتا التجارية")
        assertTrue(isShown("2,223.00 ج.م · معتمد"))
        click("تحويل SO-0001 لفاتورة")
        waitFor("تم تحويل SO-0001 إلى فاتورة")
        assertTrue(isShown("INV-0001"))
        assertEquals("INVOICED", app.server.store.salesOrders.single { it.code == "SO-0001" }.status)
        // The invoice issues the 10 units, so item_1 drops from 500 to 490.
        assertEquals(490.0, app.server.store.items.single { it.id == "item_1" }.stock, 0.0)
    }

    @Test
    fun anOrdersPrintPageShowsItsNumberAndTotal() {
        openSales()
        click("طباعة")
        waitUntil("the print page") { app.model.uiState.value.webSheetUrl.orEmpty().endsWith("/app/sales/orders/so_1/print") }
        val url = app.model.uiState.value.webSheetUrl!!
        // The page is fetched outside the app, so the API client's cookies for the URL are sent as
        // the Cookie header to carry the session.
        val page = java.net.URL(url).openConnection().apply { setRequestProperty("Cookie", ApiClient.getInstance(app.activity).cookiesFor(url)) }
            .getInputStream().readBytes().toString(Charsets.UTF_8)
        assertTrue(page.contains("أمر توريد SO-0901"))
        assertTrue(page.contains("الإجمالي: 50,000.00 ج.م"))
    }

    @Test
    fun aDirectInvoiceShowsItsDeliveryNoteAndInvoice() {
        openSales()
        click("أمر أو فاتورة جديدة")
        click("فاتورة مباشرة")
        pick("Search customer", "شركة النيل للمقاولات")
        addLine("سلك نحاس 2 مم", "2")
        click("إصدار الفاتورة الفورية الآن")
        waitFor("تم إصدار الفاتورة INV-0001")
        assertTrue(isShown("DN-0001"))
        assertTrue(isShown("RV-0001"))
        // The direct invoice also writes a delivery note and a receipt, leaving nothing to pay.
        assertEquals(0L, app.server.store.invoices.single { it.number == "INV-0001" }.remainingMinor)
    }

    @Test
    fun theFilterNarrowsOrdersAnExpenseIsAddedAndTheDraftComesBack() {
        openSales()
        // The draft filter hides SO-0901; tapping it again clears the filter for the next steps.
        click("مسودة")
        waitFor("SO-0902 · مؤسسة الدلتا التجارية")
        assertFalse(isShown("SO-0901 · شركة النيل للمقاولات"))
        click("مسودة")
        click("مصروف على SO-0901")
        waitFor("مصروف مباشر SO-0901")
        type("مبلغ المصروف", "500")
        click("تسجيل المصروف")
        waitFor("مصروف freight: 500.00 ج.م")
        // Each expense is stored as a triple whose third part is the amount: 500.00 as 50,000
        // minor units.
        assertEquals(listOf(50_000L), app.server.store.salesOrders.single { it.id == "so_1" }.expenses.map { it.third })
        click("أمر أو فاتورة جديدة")
        pick("Search customer", "شركة النيل للمقاولات")
        // Closing with a customer picked keeps an unsaved draft, which the next open offers back.
        click("إغلاق")
        click("أمر أو فاتورة جديدة")
        waitFor("تم استعادة مسودة غير محفوظة — يمكنك الاستكمال أو المسح")
        assertTrue(isShown("شركة النيل للمقاولات"))
    }
}
