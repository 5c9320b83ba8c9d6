package pro.zaldetra.m1.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.shown
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class ProductionTest {
    @get:Rule
    val app = StandInRule()

    @Test
    fun anOrderIsPlannedStartedAdvancedAndClosedWithItsLoss() {
        app.signIn("PLANT_MANAGER")
        // The new-order form takes its defaults from the plant context when it first shows.
        waitUntil("the plant context") { app.model.uiState.value.quickData?.plantContext != null }
        click("أوامر الإنتاج")
        type("الكمية المخططة (كجم)", "1000")
        click("إنشاء أمر الإنتاج")
        // A new order starts in PLANNED with the first number, PRD-0001.
        waitFor("PRD-0001 · PLANNED")
        click("بدء PRD-0001")
        click("بدء التشغيل")
        waitFor("PRD-0001 · IN_PROGRESS · loading")
        // Starting draws the 1000 kg of raw material from item_4, leaving 11,000.
        assertEquals(11_000.0, app.server.store.items.single { it.id == "item_4" }.stock, 0.0)
        click("المرحلة التالية PRD-0001")
        type("فاقد المرحلة (كجم)", "10")
        click("تأكيد المرحلة")
        // Confirming the stage with its 10 kg loss moves the order from loading to preheat.
        waitFor("PRD-0001 · IN_PROGRESS · preheat")
        click("إقفال PRD-0001")
        click("إضافة مخرج")
        // After one extra output is added, the closing form holds three quantity fields.
        assertEquals(3, shown().count { it == "الكمية *" })
        click("تأكيد الإقفال")
        // Loss is raw minus output: 1000 − 800 = 200 kg; the oil's 200 kg is 20% of the 1000 kg
        // raw.
        waitFor("مخطط 1000 كجم · الخام 1000 كجم · الناتج 800 كجم · الفاقد 200 كجم")
        assertTrue(isShown("• زيت الإطارات: 200 كجم"))
    }

    @Test
    fun aPlantTabIsRefusedToASalesRole() {
        app.signIn("SALES_MANAGER")
        app.model.selectTab(AppNavTab.PRODUCTION_ORDERS)
        // Forcing the production tab for a sales role lands on the home shortcuts instead.
        waitFor("اختصارات")
    }

    @Test
    fun theStandardsShowTheirYieldsAndTheSetupItsSites() {
        app.signIn("OWNER")
        click("تبديل الشركة")
        click("جرين بلانت تكنولوجي لإعادة التدوير")
        // Waits for the switched company's quick data before opening plant-only tabs, which need
        // isPlant.
        waitUntil("the plant company") { app.model.uiState.value.quickData?.isPlant == true }
        click("معايير الإنتاج")
        waitFor("بودرة مطاط: عائد متوقع 60%")
        assertTrue(isShown("زيت الإطارات: عائد متوقع 20%"))
        click("إعداد المصنع")
        waitFor("• ساحة الخامات")
    }
}
