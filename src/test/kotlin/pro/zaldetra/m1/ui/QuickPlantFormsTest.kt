/*
 * Runs the quick tab's returns, stock correction, production and scrap forms as owner or plant
 * manager. The open and back helpers move between the quick home and a form, and startOrder sets
 * up the running 1000 kg order that several tests build on. Results are checked through
 * confirmation texts and stock in the store.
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
import pro.zaldetra.m1.ComposeDriver.pick
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class QuickPlantFormsTest {
    @get:Rule
    val app = StandInRule()

    /**
     * Unlike the other quick-form helper, this one does not sign in, so each test signs in first.
     */
    private fun open(action: String) {
        click("حركات اليوم")
        waitFor(action)
        click(action)
    }


    /**
     * Goes back to the quick home and waits for its heading before the next open.
     */
    private fun back() {
        click("عودة")
        waitFor("سجّل عملية جديدة")
    }

    @Test
    fun aCustomerReturnCannotExceedTheDeliveredQuantity() {
        app.signIn("OWNER")
        open("مرتجع عميل")
        pick("اختر إذن التسليم الأصلي", "DN-0901")
        pick("الصنف المرتجع", "سلك نحاس 2 مم (المصروف: 20.0)")
        type("الكمية المرتجعة", "25")
        click("تسجيل المرتجع")
        // 25 exceeds the 20 delivered on DN-0901 and is refused; 5 is then accepted and returns to
        // item_1, giving 500 + 5 = 505.
        waitFor("الكمية المرتجعة أكبر من المصروف في الإذن (20)")
        type("الكمية المرتجعة", "5")
        click("تسجيل المرتجع")
        waitFor("مرتجع RET-0001: سلك نحاس 2 مم × 5 على DN-0901")
        assertEquals(505.0, app.server.store.items.single { it.id == "item_1" }.stock, 0.0)
    }

    @Test
    fun aStockCorrectionWaitsForApprovalThenMovesStock() {
        app.signIn("OWNER")
        open("تصحيح مخزني")
        pick("اختر الإذن المرحل", "DN-0901")
        pick("اختر الصنف من الإذن", "سلك نحاس 2 مم (20.0)")
        type("الكمية", "18")
        pick("تصنيف السبب", "فرق جرد")
        click("إرسال التصحيح للاعتماد")
        // Lowering the delivered 20 to 18 is only a request, so stock stays at 500 until approval;
        // approval then returns the 2 units, giving 502.
        waitFor("تصحيح COR-0001 على DN-0901: 20 ← 18")
        assertEquals(500.0, app.server.store.items.single { it.id == "item_1" }.stock, 0.0)
        back()
        open("طلبات الاعتماد المعلّقة")
        click("اعتماد تصحيح إذن COR-0001 على DN-0901")
        waitFor("تصحيح COR-0001: معتمد")
        assertEquals(502.0, app.server.store.items.single { it.id == "item_1" }.stock, 0.0)
    }

    /**
     * Starts a 1000 kg order and returns home; tests that need a running order call this first.
     */
    private fun startOrder() {
        open("بدء أمر إنتاج")
        type("الكمية", "1000")
        click("بدء أمر الإنتاج")
        waitFor("أمر إنتاج PRD-0001: تكسير الإطارات بخامة 1,000.0 كجم")
        back()
    }

    @Test
    fun thePlantManagersPulseShowsTodaysFigures() {
        app.signIn("PLANT_MANAGER")
        startOrder()
        // The 1.0 tonne of raw material is the 1000 kg order, and the yield reads 0.0% against the
        // 60% standard since nothing has been produced yet.
        waitFor("التوقف: 0.0 ساعة · الخامة: 1.0 طن")
        assertTrue(isShown("تنبيهات حرجة مفتوحة: 1"))
        assertTrue(isShown("عائد بودرة مطاط: 0.0% مقابل 60.0%"))
    }

    @Test
    fun aProductionOrderStartsIsCalculatedAndClosesWithItsLoss() {
        app.signIn("PLANT_MANAGER")
        startOrder()
        assertEquals(11_000.0, app.server.store.items.single { it.id == "item_4" }.stock, 0.0)
        open("حاسبة الإنتاج بالساعات")
        pick("أمر الإنتاج", "PRD-0001 (1000 كجم)")
        type("عدد ساعات التشغيل", "1")
        click("احسب")
        // One hour processes 500 kg, and 60% of that gives the 300 kg powder estimate.
        waitFor("في 1 ساعة تُعالج 500.0 كجم من 1,000.0 كجم")
        waitFor("بودرة مطاط المتوقع: 300.0 كجم")
        back()
        open("إقفال أمر إنتاج")
        pick("أمر الإنتاج", "PRD-0001 (1000 كجم)")
        type("ناتج بودرة مطاط (متوقع 60%)", "600")
        type("ساعات العمل الفعلية", "2")
        click("إقفال الأمر")
        // Loss is 1000 − 600 = 400 kg, which is 40% of the raw material; the 600 kg output raises
        // item_5 from 2,000 to 2,600.
        waitFor("إقفال PRD-0001: ناتج 600.0 كجم، فاقد 400.0 كجم (40.0%)")
        assertEquals(2_600.0, app.server.store.items.single { it.id == "item_5" }.stock, 0.0)
    }

    @Test
    fun aRejectedQualityResultNeedsItsNotes() {
        app.signIn("PLANT_MANAGER")
        startOrder()
        open("نتيجة فحص جودة")
        pick("أمر الإنتاج / الدفعة", "PRD-0001 (1000 كجم)")
        pick("الصنف المفحوص", "بودرة مطاط")
        click("مرفوض")
        click("تسجيل الفحص")
        // Rejecting without notes is refused with this prompt.
        waitFor("اكتب ملاحظات الرفض")
        type("ملاحظات (مطلوبة عند الرفض)", "رطوبة عالية")
        click("تسجيل الفحص")
        waitFor("فحص QC-0001 على PRD-0001: مرفوض")
        // A rejected result puts the order's output on hold.
        waitFor("الناتج محجوز للفحص (QC Hold)")
    }

    @Test
    fun aScrapTicketWeighsNetAndPayable() {
        app.signIn("PLANT_MANAGER")
        open("تذكرة شراء خردة")
        pick("اختر المورد", "مورد الخردة المتحد")
        pick("صنف الخامة / الخردة", "خردة إطارات")
        type("الوزن القائم (كجم)", "12000")
        type("الفارغ (كجم)", "4000")
        type("Impurity %", "2.5")
        type("Price / ton (EGP)", "3000")
        click("تسجيل التذكرة")
        // Net is 12,000 − 4,000 = 8,000 kg, and 2.5% impurity leaves 7,800 kg payable; 7.8 t ×
        // 3,000 = 23,400.00, and item_4 gains the payable weight: 12,000 + 7,800 = 19,800.
        waitFor("تذكرة SCR-0001: صافي 8,000.0 كجم، مستحق 7,800.0 كجم بقيمة 23,400.00 ج.م")
        assertEquals(19_800.0, app.server.store.items.single { it.id == "item_4" }.stock, 0.0)
    }
}
