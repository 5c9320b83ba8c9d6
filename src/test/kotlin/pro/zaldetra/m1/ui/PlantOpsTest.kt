package pro.zaldetra.m1.ui

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class PlantOpsTest {
    @get:Rule
    val app = StandInRule()

    @Test
    fun anAlarmTickAndAHighManualReadingRaiseAlarmsThatAcknowledgingClears() {
        app.signIn("PLANT_MANAGER")
        click("غرفة التحكم")
        waitFor("لا توجد إنذارات مفتوحة")
        click("محاكاة مفاعل التكسير 1")
        click("محرك: تنبيه أمان")
        waitFor("مفاعل التكسير 1: temp = 195 (الحد 180)")
        type("ملاحظات الإنذار", "تم خفض الحمل")
        click("تأكيد الإنذار")
        waitFor("لا توجد إنذارات مفتوحة")
        assertEquals("تم خفض الحمل", app.server.store.plant.plantAlarms.single().notes)
        type("حرارة يدوية مفاعل التكسير 1", "190")
        click("تسجيل")
        waitFor("مفاعل التكسير 1: temp = 190 (الحد 180)")
    }

    @Test
    fun aTankDipChangesItsVolumeAndACarbonPackIsListed() {
        app.signIn("PLANT_MANAGER")
        click("الخزانات والعبوات")
        click("خزان الزيت 1")
        type("منسوب خزان الزيت 1 (سم)", "150")
        click("حفظ")
        waitFor("المنسوب 150 سم · الحجم 18000 لتر من 36000")
        type("صنف الشيكارة", "بودرة")
        click("بودرة مطاط")
        type("رقم الدفعة", "B7")
        type("الوزن الصافي (كجم)", "25")
        type("وزن الفارغ (كجم)", "0.5")
        click("تسجيل الشيكارة")
        waitFor("شيكارة #1 · QR-B7-1")
        waitFor("بودرة مطاط · صافي 25 كجم · in_stock")
    }

    @Test
    fun aWorkOrderOpensAndCloses() {
        app.signIn("PLANT_MANAGER")
        click("الصيانة")
        type("الماكينة", "مكبس")
        click("مكبس الإطارات")
        type("عنوان العطل", "تسريب زيت")
        click("فتح أمر الصيانة")
        waitFor("WO-0001 · مكبس الإطارات · تسريب زيت")
        type("العمل المنفذ WO-0001", "تغيير الجوان")
        click("إقفال WO-0001")
        waitFor("مغلق")
        assertEquals("closed", app.server.store.plant.workOrders.single().status)
    }

    @Test
    fun anHseEventIsListedAfterItIsSent() {
        app.signIn("PLANT_MANAGER")
        click("السلامة والصحة المهنية")
        type("العنوان", "انسكاب زيت")
        click("حفظ السجل")
        waitFor("سجلات السلامة (1)")
        waitFor("انسكاب زيت")
        assertEquals("site_2", app.server.store.plant.hseEvents.single().siteId)
    }
}
