package pro.zaldetra.m1.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.idle
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class PurchasingTest {
    @get:Rule
    val app = StandInRule()

    /**
     * Gathers this node's texts and all its descendants' texts depth first, since a button's label
     * may sit on a child node.
     */
    private fun SemanticsNode.allTexts(): List<String> = ComposeDriver.texts(this) + children.flatMap { it.allTexts() }

    /** Taps the tab's floating add button: the only button low on the screen that shows just an icon. */
    private fun tapAddButton() {
        // Takes the first clickable node whose top lies below 1000 px in root coordinates and
        // whose texts are all "!"; all() is true on an empty list, so a node with no text also
        // matches.
        ComposeDriver.nodes().first { SemanticsActions.OnClick in it.config && it.boundsInRoot.top > 1000 && it.allTexts().all { t -> t == "!" } }
            .config[SemanticsActions.OnClick].action!!()
        // The add-supplier button only appears inside the order sheet, so seeing it proves that
        // the tap opened the sheet.
        waitFor("+ إضافة مورد جديد")
    }

    private fun openPurchasing() {
        app.signIn("OWNER")
        click("المشتريات والموردون")
        waitFor("PO-0901 · مصنع القاهرة للصلب")
    }

    /** Creates a catalog item from the sheet, which selects it, and gives its quantity and cost. */
    private fun newLine(name: String, quantity: String, cost: String) {
        click("+ إضافة صنف جديد")
        type("اسم الصنف الجديد *", name)
        // Saving the new item selects it on the current line, so its quantity and cost are typed
        // afterwards.
        click("حفظ الصنف وربطه بأمر الشراء")
        waitFor("+ إضافة صنف جديد")
        type("الكمية", quantity)
        type("تكلفة الوحدة", cost)
    }

    @Test
    fun anOrderForANewSupplierWithTwoLinesIsListedWithItsTotal() {
        openPurchasing()
        tapAddButton()
        click("+ إضافة مورد جديد")
        type("اسم المورد *", "مورد الاختبار")
        click("حفظ المورد وربطه بأمر الشراء")
        waitFor("+ إضافة مورد جديد")
        newLine("لوح ألومنيوم", "2", "100")
        // Puts the first line in the cart before newLine fills the second.
        click("+ إضافة للسلة")
        newLine("مسامير صلب", "10", "5")
        click("تأكيد وإصدار أمر الشراء")
        waitFor("PO-0001")
        click("إغلاق")
        // 2 × 100 + 10 × 5 = 250
        waitFor("PO-0001 · مورد الاختبار")
        assertTrue(isShown("250.00 ج.م"))
        val order = app.server.store.purchaseOrders.last()
        // 250.00 is held as 25,000 minor units.
        assertEquals(25_000L, order.totalMinor)
        assertEquals(2, order.itemCount)
    }

    @Test
    fun aSupplierPaymentLowersWhatTheOrderStillOwes() {
        openPurchasing()
        click("دفعة للمورد")
        type("مبلغ الدفعة", "15000")
        click("تسجيل الدفعة")
        // The seeded order owes 40,000.00, and paying 15,000.00 leaves 25,000.00; the paid amount
        // is stored as 1,500,000 minor units.
        waitFor("المدفوع: 15,000.00 ج.م · المتبقي: 25,000.00 ج.م")
        assertEquals(1_500_000L, app.server.store.purchaseOrders.first { it.id == "po_1" }.paidMinor)
    }

    @Test
    fun anOrderWithNoLinesIsNotSentAndItsDraftComesBackWhenTheSheetReopens() {
        openPurchasing()
        tapAddButton()
        click("+ إضافة مورد جديد")
        type("اسم المورد *", "مورد المسودة")
        click("حفظ المورد وربطه بأمر الشراء")
        waitFor("+ إضافة مورد جديد")
        click("تأكيد وإصدار أمر الشراء")
        idle()
        // An order with no lines is refused, so only the one seeded order remains.
        assertEquals(1, app.server.store.purchaseOrders.size)
        click("Close sheet")
        // Reopening the sheet after closing it restores the unsent draft together with its new
        // supplier.
        tapAddButton()
        waitFor("تم استعادة مسودة أمر الشراء السابقة.")
        assertTrue(isShown("مورد المسودة"))
    }
}
