package pro.zaldetra.m1.ui

import kotlinx.coroutines.runBlocking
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
import pro.zaldetra.m1.data.ApiClient

@RunWith(RobolectricTestRunner::class)
class AdvisorTest {
    @get:Rule
    val app = StandInRule()

    @Test
    fun aQuestionIsAnsweredFromTheFiguresAndRated() {
        app.signIn("COMPANY_ACCOUNTANT")
        click("المستشار")
        waitFor("مستحقات مفتوحة")
        type("سؤالك", "كم مستحقات العملاء؟")
        click("إرسال")
        waitFor("مستحقات العملاء 92,000.00 ج.م على 3 فاتورة مفتوحة.")
        click("مفيد")
        waitFor("قيّمت الإجابة: مفيدة")
        val exchange = app.server.store.advisorExchanges.single()
        assertEquals("helpful", exchange.rating)
        val audio = runBlocking { ApiClient.getInstance(app.activity).advisorMessageAudioBytes(exchange.id) }
        // The voice note is expected to be a RIFF container, checked here by its first four bytes.
        assertEquals("RIFF", String(audio, 0, 4))
        // the host's player takes no sound it was not told of, as a device refuses a note it cannot decode
        click("استماع")
        waitFor("Could not play voice note. Try again.")
        // Pressing listen again shows the same error, so a failed playback can be retried and
        // fails the same way.
        click("استماع")
        waitFor("Could not play voice note. Try again.")
    }

    @Test
    fun insightsShowAndAnEmptyQuestionIsNotSent() {
        app.signIn("COMPANY_ACCOUNTANT")
        click("المستشار")
        waitFor("مخزون تحت الحد الأدنى")
        assertTrue(isShown("دفعات تحت الحساب"))
        // Only spaces count as empty: nothing reaches the server or the chat history.
        type("سؤالك", "   ")
        click("إرسال")
        assertTrue(app.server.store.advisorExchanges.isEmpty())
        assertTrue(app.model.uiState.value.advisorChatHistory.isEmpty())
    }
}
