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
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class DealsAndChartTest {
    @get:Rule
    val app = StandInRule()

    @Test
    fun aDateRangeNarrowsTheDealsAndADealShowsItsDetailAndPartners() {
        app.signIn("OWNER")
        click("الصفقات والربحية")
        waitFor("عدد الصفقات: 1 · قيمة المتبقي: 211,200.00 ج.م")
        assertTrue(isShown("صافي الربح: 11,200.00 ج.م"))
        // A start date after the deal's dates leaves no deal, and the all chip brings it back.
        type("من", "2026-12-01")
        click("تطبيق")
        waitFor("عدد الصفقات: 0 · قيمة المتبقي: 0.00 ج.م")
        click("الكل")
        waitFor("عدد الصفقات: 1 · قيمة المتبقي: 211,200.00 ج.م")
        click("PO-0901 · حديد تسليح 12 مم")
        waitFor("• 2026-11-20 — المخزن الرئيسي: 10.0 وحدة × 35,000.00 ج.م")
        assertTrue(isShown("• 2026-11-25 — إذن DN-0902: 4.0 وحدة"))
        assertTrue(isShown("• المخزن الرئيسي: 6.0 وحدة بقيمة 211,200.00 ج.م"))
        click("+ شريك")
        type("الشريك 1", "أحمد")
        type("حصة 1 %", "25")
        click("حفظ الشركاء")
        waitFor("تم حفظ حصص الشركاء")
        // A 25% share is stored as 2500, the percent times 100.
        assertEquals(listOf("أحمد" to 2500), app.server.store.dealPartners["grn_1"])
    }

    @Test
    fun theExpenseTreeShowsTotalsStatementsAndANewItem() {
        app.signIn("COMPANY_ACCOUNTANT")
        click("شجرة المصروفات والإيرادات")
        waitFor("إجمالي الفترة: 17,000.00 ج.م · الفترة السابقة: 14,000.00 ج.م")
        click("كشف رواتب وأجور")
        waitFor("رواتب الشهر: 15,000.00 ج.م")
        click("إغلاق")
        click("+ بند تحت المصروفات")
        click("إنشاء")
        // An empty name is refused on screen, and the store still holding five items shows nothing
        // was created.
        waitFor("اسم البند مطلوب")
        assertEquals(5, app.server.store.chartItems.size)
        type("اسم البند بالعربية", "صيانة")
        click("إنشاء")
        waitFor("كشف صيانة")
        // The new item is created under exp_root, the expenses root whose add button was pressed.
        assertEquals("exp_root", app.server.store.chartItems.single { it.nameAr == "صيانة" }.parentId)
    }
}
