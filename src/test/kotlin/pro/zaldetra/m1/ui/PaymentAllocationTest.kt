package pro.zaldetra.m1.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.idle
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.nodes
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.StandInRule

/*
 * The sheets open with their party chosen (from the quick inbox, the sales tab or, for a supplier, as
 * the inbox opens one): picking a party from the sheet's own dropdown focuses its field, and
 * ExposedDropdownMenuBox then keeps asking for frames under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentAllocationTest {
    @get:Rule
    val app = StandInRule()

    /** Opens a receipt for شركة النيل للمقاولات from its on-account card in the quick inbox. */
    private fun openCustomerSheet() {
        app.signIn("COMPANY_ACCOUNTANT")
        click("حركات اليوم")
        click("توزيع على الفواتير")
        waitFor("الفواتير المفتوحة (2)")
    }

    private fun invoice(id: String) = app.server.store.invoices.first { it.id == id }

    @Test
    fun aReceiptSpreadOverTwoInvoicesLowersBothAndShowsItsVoucher() {
        openCustomerSheet()
        type("إجمالي المبلغ", "60000")
        click("توزيع تلقائي")
        click("ربط وترحيل")
        waitFor("رقم السند: RV-0001")
        // the first invoice (50,000) is paid whole, the next (30,000) takes the other 10,000
        assertEquals(0L, invoice("inv_1").remainingMinor)
        assertEquals(2_000_000L, invoice("inv_2").remainingMinor)
        assertFalse(app.model.uiState.value.showPaymentAllocationSheet)
    }

    @Test
    fun checkingTwoInvoicesWithNoTotalTypedPaysBoth() {
        openCustomerSheet()
        repeat(2) { n ->
            nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }[n].config[SemanticsActions.OnClick].action!!()
            idle()
        }
        click("ربط وترحيل")
        waitFor("رقم السند: RV-0001")
        assertEquals(0L, invoice("inv_1").remainingMinor)
        assertEquals(0L, invoice("inv_2").remainingMinor)
    }

    @Test
    fun aReceiptAboveTheInvoiceFromTheSalesTabLeavesCreditOnAccount() {
        app.signIn("COMPANY_ACCOUNTANT")
        click("أوامر التوريد والمبيعات")
        click("الفواتير")
        click("تحصيل")
        waitFor("مبلغ التخصيص من هذه الفاتورة")
        type("إجمالي المبلغ", "60000")
        click("ربط وترحيل")
        waitFor("تحت الحساب: 10,000.00 ج.م")
        // INV-1001 (50,000) is paid whole and the 10,000 beyond it joins the 20,000 already on account
        assertEquals(0L, invoice("inv_1").remainingMinor)
        assertEquals(3_000_000L, app.server.store.credits["cust_1"])
    }

    @Test
    fun aDisbursementGoesToTheSupplierSide() {
        app.signIn("COMPANY_ACCOUNTANT")
        app.model.openPaymentAllocationSheet("SUPPLIER", "sup_1")
        waitFor("سداد فواتير الموردين")
        click("تحديد الكل")
        click("ربط وترحيل")
        waitFor("رقم السند: PV-0001")
        val payment = app.server.store.payments.last()
        assertEquals("SUPPLIER", payment.side)
        assertEquals("sup_1", payment.partyId)
        assertEquals(0L, invoice("sinv_1").remainingMinor)
    }

    @Test
    fun aReceiptWithNoAmountIsNotSent() {
        openCustomerSheet()
        click("ربط وترحيل")
        idle()
        assertEquals(1, app.server.store.payments.size)
        assertTrue(app.model.uiState.value.showPaymentAllocationSheet)
    }

    @Test
    fun theSheetsDraftComesBackWhenItReopensFromTheFinanceTab() {
        app.signIn("COMPANY_ACCOUNTANT")
        click("المالية والخزينة")
        click("سند قبض")
        type("إجمالي المبلغ", "5000")
        app.model.closePaymentAllocationSheet()
        idle()
        click("سند قبض")
        waitFor("تم استرجاع مسودة تحصيل سابقة")
        assertTrue(isShown("5000"))
    }
}
