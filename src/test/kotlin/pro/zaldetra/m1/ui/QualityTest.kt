/*
 * Checks lab results against a spec and the release of held output. A closed order with waiting
 * output is seeded into the store, and one purity result is recorded below the minimum and one
 * above it. The test then reloads quick data to see the output held and later freed once the
 * passing result is released.
 */
package pro.zaldetra.m1.ui

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.pick
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule
import pro.zaldetra.standin.ProductionOrder

@RunWith(RobolectricTestRunner::class)
class QualityTest {
    @get:Rule
    val app = StandInRule()

    private fun recordPurity(value: String) {
        click("إضافة نتيجة فحص معملي")
        pick("الصنف المفحوص", "بودرة مطاط")
        type("النتيجة المخبرية الفعلية", value)
        click("إضافة وحفظ الفحص")
    }

    @Test
    fun aResultOutsideTheSpecFailsOneInsidePassesAndItsReleaseFreesTheOutput() {
        // a closed order whose 600 kg of rubber powder waits for the lab
        app.signIn("PLANT_MANAGER")
        // Seeded after sign-in, straight into the store, so the refresh below is needed for the
        // tab to see it.
        app.server.store.plant.orders += ProductionOrder("prd_t", "comp_5", "PRD-0901", "std_1", 1000.0, "closed").apply { outputs["item_5"] = 600.0 }
        click("الجودة")
        click("تحديث")
        waitFor("دليل المواصفات الفنية (1)")
        // A live reference to the store's list, so the waitUntil checks below see results as they
        // are added.
        val results = app.server.store.quality.results
        // purity must be at least 95%
        recordPurity("90")
        // 90 is below the 95 minimum, so the result is rejected as soon as it is saved.
        waitUntil("the failed result") { results.size == 1 }
        assertEquals("REJECTED", results[0].status)
        recordPurity("98.5")
        waitFor("سجل فحوصات المختبر (2)")
        // A passing result stays PENDING until it is released, which keeps the order's output on
        // hold.
        assertEquals("PENDING", results[1].status)
        // Quick data does not follow the store on its own, so it is reloaded before each hold
        // check.
        app.model.loadQuick()
        waitUntil("the held output") { app.model.uiState.value.quickData?.completion?.qcHoldOutputs?.size == 1 }
        click("إفراج معمل HR-QC")
        waitUntil("the release") { results[1].status == "RELEASED" }
        app.model.loadQuick()
        waitUntil("the freed output") { app.model.uiState.value.quickData?.completion?.qcHoldOutputs?.isEmpty() == true }
    }
}
