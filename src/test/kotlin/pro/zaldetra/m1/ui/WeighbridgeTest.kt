/*
 * Robolectric tests of the scrap weighbridge screen as seen by a plant manager. Each test opens
 * the screen with openWeighbridge, then either types a ticket by hand or reads the simulated
 * scale. The first pass is captured, and a second pass closes the ticket. The tests check the
 * ticket stored on app.server, including its weights, amounts and the offline queue when the
 * server is stopped.
 */
package pro.zaldetra.m1.ui

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class WeighbridgeTest {
    @get:Rule
    val app = StandInRule()

    private fun openWeighbridge() {
        app.signIn("PLANT_MANAGER")
        // The screen is opened only once the quick data's plant context has arrived.
        waitUntil("the plant context") { app.model.uiState.value.quickData?.plantContext != null }
        click("ميزان الخردة")
        waitFor("Weighbridge")
    }

    /** A truck of 10,000 kg gross and 2,000 kg tare, at the form's 2% deduction and 7,500 a ton. */
    private fun sendTicket() {
        // The plus button opens an empty ticket form; only plate, gross and tare are typed,
        // leaving the form's default deduction and price.
        click("+")
        type("Truck plate", "ق ر 123")
        type("Gross (kg)", "10000")
        type("Tare (kg)", "2000")
        click("Save")
    }

    @Test
    fun aOnePassTicketComputesItsNetAndPayable() {
        openWeighbridge()
        sendTicket()
        waitFor("SCR-0001")
        val ticket = app.server.store.weighbridge.tickets.single()
        // net 8,000 kg less 160 kg deducted: 7,840 kg at 7,500.00 a ton
        assertEquals(8_000, ticket.netKg)
        // The form's 2% deduction applies to the 8,000 kg net: 8,000 × 2 / 100 = 160 kg.
        assertEquals(160, ticket.deductionKg)
        // 7,840 kg is 7.84 t, and 7.84 × 7,500.00 = 58,800.00, stored in hundredths as 5,880,000.
        assertEquals(5_880_000L, ticket.payableMinor)
    }

    @Test
    fun aDecimalDeductionAndPriceAreSentAsEntered() {
        openWeighbridge()
        click("+")
        type("Truck plate", "ق ر 789")
        type("Gross (kg)", "10000")
        type("Tare (kg)", "2000")
        type("Deduction %", "2.3")
        type("Price", "1024.10")
        click("Save")
        waitFor("SCR-0001")
        val ticket = app.server.store.weighbridge.tickets.single()
        // 2.3% is stored in basis points: 2.3 × 100 = 230, with no rounding to whole percent.
        assertEquals(230, ticket.deductionBps)
        // 1024.10 kept exactly in hundredths: 102,410.
        assertEquals(102_410L, ticket.pricePerTonMinor)
    }

    @Test
    fun aSimulatedReadingShowsOnTheLiveScale() {
        openWeighbridge()
        // Opening the scale and confirming gives the simulated reading the test expects to show as
        // 12000 kg.
        click("Scale")
        click("OK")
        waitFor("12000 kg")
    }

    @Test
    fun aFirstPassThenASecondPassClosesTheTicketWithItsNetWeight() {
        openWeighbridge()
        click("Scale")
        click("OK")
        waitFor("12000 kg")
        // The shown reading is captured as the first pass under the typed reference, and the truck
        // then waits in the yard queue.
        click("Capture")
        type("Reference", "ق ر 456")
        click("Save")
        waitFor("Yard queue (1)")
        // the next reading: the truck comes back 250 kg heavier
        click("Scale")
        click("OK")
        waitFor("12250 kg")
        // The queued entry is weighed at the new 12,250 kg reading, which empties the yard.
        click("WB-0001")
        click("Weigh")
        waitFor("YARD (0)")
        val ticket = app.server.store.weighbridge.tickets.single()
        // Net is the difference of the two passes: 12,250 − 12,000 = 250 kg. The plate is taken
        // from the first pass's reference.
        assertEquals(250, ticket.netKg)
        assertEquals("ق ر 456", ticket.plate)
    }

    @Test
    fun aTicketSentWhileTheServerIsDownWaitsInTheQueueAndGoesOutOnFlush() {
        openWeighbridge()
        // With the server stopped, saving cannot reach it, so the ticket must wait in the offline
        // queue.
        app.server.stop()
        sendTicket()
        waitUntil("the queued ticket") { app.model.uiState.value.offlineQueueCount == 1 }
        app.server.resume()
        // After the server resumes, Reset is the action that sends the queued ticket.
        click("Reset")
        waitFor("SCR-0001")
        assertEquals(0, app.model.uiState.value.offlineQueueCount)
        // Exactly one stored ticket shows the flush sent the queued ticket once, not twice.
        assertEquals(1, app.server.store.weighbridge.tickets.size)
    }
}
