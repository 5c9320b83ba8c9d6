package pro.zaldetra.m1.ui

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.pick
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
        // The simulated tick pushes the reactor temperature to 195, above its 180 limit, which
        // opens an alarm.
        waitFor("مفاعل التكسير 1: temp = 195 (الحد 180)")
        type("ملاحظات الإنذار", "تم خفض الحمل")
        click("تأكيد الإنذار")
        waitFor("لا توجد إنذارات مفتوحة")
        // The note typed before acknowledging is stored on the alarm; single() also proves that
        // only one alarm exists at this point.
        assertEquals("تم خفض الحمل", app.server.store.plant.plantAlarms.single().notes)
        type("حرارة يدوية مفاعل التكسير 1", "190")
        click("تسجيل")
        // A manual reading of 190 is still above 180, so it raises a fresh alarm.
        waitFor("مفاعل التكسير 1: temp = 190 (الحد 180)")
    }

    @Test
    fun aTankDipChangesItsVolumeAndACarbonPackIsListed() {
        app.signIn("PLANT_MANAGER")
        click("الخزانات والعبوات")
        click("خزان الزيت 1")
        type("منسوب خزان الزيت 1 (سم)", "150")
        click("حفظ")
        // A dip of 150 cm is shown as 18,000 of the tank's 36,000 litres.
        waitFor("المنسوب 150 سم · الحجم 18000 لتر من 36000")
        pick("صنف الشيكارة", "بودرة مطاط")
        type("رقم الدفعة", "B7")
        type("الوزن الصافي (كجم)", "25")
        type("وزن الفارغ (كجم)", "0.5")
        click("تسجيل الشيكارة")
        // The first pack of batch B7 gets sequence 1, and its code carries both the batch and the
        // sequence.
        waitFor("شيكارة #1 · QR-B7-1")
        waitFor("بودرة مطاط · صافي 25 كجم · in_stock")
    }

    @Test
    fun aWorkOrderOpensAndCloses() {
        app.signIn("PLANT_MANAGER")
        click("الصيانة")
        pick("الماكينة", "مكبس الإطارات")
        type("عنوان العطل", "تسريب زيت")
        click("فتح أمر الصيانة")
        // The first work order is numbered WO-0001; closing it takes the work-done text typed
        // against that number.
        waitFor("WO-0001 · مكبس الإطارات · تسريب زيت")
        type("العمل المنفذ WO-0001", "تغيير الجوان")
        click("إقفال WO-0001")
        waitFor("مغلق")
        assertEquals("closed", app.server.store.plant.workOrders.single().status)
    }

    @Test
    fun anHseEventWithItsReadingIsListedAndShared() {
        app.signIn("PLANT_MANAGER")
        click("السلامة والصحة المهنية")
        type("العنوان", "انسكاب زيت")
        type("معامل القراءة", "ppm")
        type("قيمة القراءة", "35.5")
        click("حفظ السجل")
        waitFor("سجلات السلامة (1)")
        waitFor("انسكاب زيت")
        val event = app.server.store.plant.hseEvents.single()
        // The site is never typed, so the form must fill it in itself.
        assertEquals("site_2", event.siteId)
        assertEquals("ppm", event.readingParam)
        assertEquals(35.5, event.readingValue!!, 0.0)
        click("مشاركة")
        // Sharing launches a chooser; its EXTRA_INTENT wraps the send intent, whose EXTRA_TEXT
        // holds the shared summary including the reading.
        val chooser = shadowOf(app.activity).nextStartedActivity
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("القراءة (ppm): 35.5"))
    }
}
