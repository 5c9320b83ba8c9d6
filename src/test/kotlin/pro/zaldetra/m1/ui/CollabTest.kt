package pro.zaldetra.m1.ui

import android.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule
import pro.zaldetra.standin.CallSession

@RunWith(RobolectricTestRunner::class)
class CollabTest {
    @get:Rule
    val app = StandInRule()

    /**
     * Read anew on each access, so assertions see the store as it is at that moment.
     */
    private val messages get() = app.server.store.collab.messages

    private fun openCollab() {
        click("التواصل")
        waitFor("لا توجد رسائل في هذه القناة بعد")
    }

    private fun send(text: String) {
        type("اكتب رسالة…", text)
        click("إرسال")
        waitFor(text)
    }

    @Test
    fun aMessageSentToTheChannelShowsThereAndOnTheServer() {
        app.signIn("OWNER")
        openCollab()
        send("وصلت الشحنة إلى المخزن")
        // A message sent right after opening goes to chan_general, the channel selected on
        // opening.
        assertEquals(listOf("chan_general" to "وصلت الشحنة إلى المخزن"), messages.map { it.channelId to it.text })
    }

    @Test
    fun aPrivateChannelWithAColleagueIsOpenedAndMessagedThere() {
        app.signIn("OWNER")
        openCollab()
        click("محادثة خاصة")
        click("مستخدم sales_manager")
        // Choosing the colleague creates exactly one channel on the server. The wait then holds
        // until the view model has switched to it, so the message is sent there.
        val channel = app.server.store.collab.channels.single()
        waitUntil("the private channel") { app.model.uiState.value.selectedChannelId == channel.id }
        assertEquals(setOf("user_1", "user_5"), channel.memberIds.toSet())
        send("هل راجعت عرض السعر؟")
        assertEquals(channel.id, messages.single().channelId)
    }

    @Test
    fun aDocumentAttachedShowsAsACardAndApprovingItChangesItsStatus() {
        app.signIn("OWNER")
        openCollab()
        click("أدوات الإرسال")
        click("إرفاق بطاقة مستند تنفيذي")
        type("رقم المستند أو الطرف", "PO-0901")
        click("بحث")
        // The label joins the order, its supplier and its status, so it must match what the search
        // returns.
        click("أمر شراء PO-0901 · مصنع القاهرة للصلب · مسودة")
        type("ملاحظة", "يرجى الاعتماد اليوم")
        click("إرفاق")
        waitFor("طلب اعتماد — يرجى الاعتماد اليوم")
        assertTrue(isShown("أمر شراء PO-0901 · مسودة"))

        click("اعتماد")
        // Approving needs a second, confirming press. After it the server's order is APPROVED and
        // the confirm button is gone.
        click("تأكيد اعتماد")
        waitFor("أمر شراء PO-0901 · معتمد")
        assertEquals("APPROVED", app.server.store.purchaseOrders.single { it.code == "PO-0901" }.status)
        assertFalse(isShown("تأكيد اعتماد"))
    }

    @Test
    fun anOperationOutsideTheRoleIsRestrictedAndCanBeRequestedFromItsRole() {
        app.signIn("SALES_MANAGER")
        openCollab()
        send("رسالة عامة")
        click("أدوات الإرسال")
        click("ربط الرسالة بعملية توريد / شراء")
        click("PO")
        type("رقم العملية", "PO-0901")
        click("ربط")
        send("فحص شحنة المورد")
        assertEquals("PO" to "PO-0901", messages.last().let { it.operationType to it.operationCode })

        click("اعتماد")
        // The role check shows a toast naming the role that may act, and the card's status does
        // not change.
        assertEquals("هذا الإجراء مخصص لـ PURCHASING فقط، ودورك الحالي لا يملك صلاحيته", ShadowToast.getTextOfLatestToast())
        assertFalse(isShown("PO PO-0901 · معتمد"))

        click("طلب إجراء")
        waitFor("طلب إجراء على PO-0901 موجّه إلى PURCHASING")

        // Filtering by the PO tab must hide the unlinked message while keeping the linked one.
        click("أوامر الشراء (PO)")
        waitUntil("the PO messages alone") { !isShown("رسالة عامة") }
        assertTrue(isShown("فحص شحنة المورد"))
    }

    @Test
    fun aCallRingsTheColleagueWhoAcceptsItAndMuteAndVideoToggle() {
        // Camera and microphone are granted up front so starting a video call does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        app.signIn("OWNER")
        openCollab()
        click("دليل الفريق")
        click("اتصال بـ مستخدم sales_manager")
        waitFor("مكالمة جارية")
        assertTrue(isShown("الكاميرا تعمل · الميكروفون يعمل"))
        click("كتم الصوت")
        click("إيقاف الكاميرا")
        assertTrue(isShown("الكاميرا متوقفة · الميكروفون مكتوم"))
        click("إلغاء الكتم")
        assertTrue(isShown("الكاميرا متوقفة · الميكروفون يعمل"))
        click("إنهاء المكالمة")
        waitUntil("the call to end") { !isShown("مكالمة جارية") }

        // Logging out the view model returns to the login screen in the same activity. The
        // colleague signs in there, and the call placed earlier is expected to still ring for
        // them.
        app.model.logout()
        type("البريد الإلكتروني", "sales_manager@orbtrade.example")
        type("كلمة المرور", "demo1234")
        click("دخول")
        click("التواصل")
        waitFor("مستخدم owner يتصل بك (فيديو)")
        click("رد")
        waitFor("مكالمة جارية")
        assertTrue(isShown("مستخدم owner"))
        // Answering makes the single stored call ACTIVE.
        assertEquals("ACTIVE", app.server.store.collab.calls.single().state)
    }

    @Test
    fun aDeclinedCallIsCleared() {
        // A ringing call is put straight into the store before sign-in, so the screen meets it as
        // an incoming call without anyone placing it.
        app.server.store.collab.calls += CallSession("call_9", "comp_4", "user_1", "user_5", "video")
        app.signIn("SALES_MANAGER")
        click("التواصل")
        waitFor("مستخدم owner يتصل بك (فيديو)")
        click("رفض")
        // Waits on the server's state, since the banner vanishing alone would not show that the
        // decline reached the server.
        waitUntil("the call to be declined") { app.server.store.collab.calls.single().state == "DECLINED" }
        assertFalse(isShown("يتصل بك"))
        assertFalse(isShown("مكالمة جارية"))
    }
}
