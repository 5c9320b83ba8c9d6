package pro.zaldetra.m1.ui

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.shown
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.StandInRule
import pro.zaldetra.standin.Payment

@RunWith(RobolectricTestRunner::class)
class FinanceTest {
    @get:Rule
    val app = StandInRule()

    @Test
    fun theFinanceTabTotalsTheVouchersAndStartsAnAllocationOnTheChosenSide() {
        // Amounts are in minor units, so 500_000 shows as 5,000.00; the date is today so the
        // receipt falls in the day's receipt total.
        app.server.store.payments += Payment("pay_today", "comp_4", "RV-0101", "CUSTOMER", "cust_2", 500_000, "cash", LocalDate.now().toString(), emptyList(), 500_000, "", "")
        app.signIn("COMPANY_ACCOUNTANT")
        click("المالية والخزينة")
        waitFor("قبض اليوم")
        val texts = shown()
        // Only today's receipt RV-0101 counts (the seeded RV-0100 is older), nothing as other, and the
        // open purchase order balance is the supplier dues.
        assertEquals("5,000.00 د.ع", texts[texts.indexOf("قبض اليوم") + 1])
        assertEquals("0.00 د.ع", texts[texts.indexOf("أخرى") + 1])
        // This figure sits two entries after its label rather than one, so anything rendered
        // between them shifts this index.
        assertEquals("40,000.00 د.ع", texts[texts.indexOf("مستحقات الموردين من الأصناف") + 2])
        assertTrue("سند قبض RV-0100" in texts)
        click("سند مصروف")
        // Read from the view model because the sheet's side is state rather than visible text.
        val state = app.model.uiState.value
        assertTrue(state.showPaymentAllocationSheet)
        assertEquals("SUPPLIER", state.paymentAllocationSide)
    }
}
