/*
 * Robolectric UI tests of the signed-in shell. They cover sign-in, role dashboards, switching
 * company and role, tab access, notifications, the profile, theme, update checks, web modules and
 * help. Each test starts with app.signIn or app.launch, then drives the Compose screen through the
 * ComposeDriver helpers by the visible Arabic labels. It then checks one of three places: the text
 * on screen, the view model's uiState, or the records in app.server.store. Results that depend on
 * a server reply are awaited with waitFor or waitUntil, not asserted right after the click.
 */
package pro.zaldetra.m1.ui

import android.webkit.CookieManager
import android.webkit.WebView
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.isShown
import pro.zaldetra.m1.ComposeDriver.nodes
import pro.zaldetra.m1.ComposeDriver.texts
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitFor
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.StandInRule

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val app = StandInRule()

    @Test
    fun signInShowsTheKpisOfTheRole() {
        app.signIn("COMPANY_ACCOUNTANT")
        // The supply-and-sales-orders heading marks the accountant's dashboard as loaded, so the
        // KPI checks below do not race the data.
        waitFor("أوامر التوريد والمبيعات")
        assertTrue(isShown("62,000.00 ج.م"))
        assertTrue(isShown("المستحق للموردين"))
        assertTrue(isShown("40,000.00 ج.م"))
        // Clicking a listed sales order must lead to a screen titled for a new order or invoice.
        click("SO-0901 · شركة النيل للمقاولات")
        waitFor("أمر أو فاتورة جديدة")
    }

    @Test
    fun theOwnersDashboardShowsTheDealsProfit() {
        app.signIn("OWNER")
        waitFor("صافي ربح الصفقات")
        assertTrue(isShown("11,200.00 ج.م"))
        assertTrue(isShown("1 صفقة • مخزون 211,200.00 ج.م"))
    }

    @Test
    fun aFacilityCodeAtSignInSelectsThatCompany() {
        // The app is only launched, not signed in, so the login form itself is exercised.
        app.launch()
        type("البريد الإلكتروني", "company_accountant@orbtrade.example")
        type("كلمة المرور", "demo1234")
        type("رمز المنشأة (اختياري)", "comp_5")
        click("دخول")
        // Both flags are required: authenticated alone could still be mid-load, before the company
        // chosen by the code is set.
        waitUntil("the session") { app.model.uiState.value.isAuthenticated && !app.model.uiState.value.isLoading }
        // The code must drive both the selected company and the branding, not just one of them.
        assertEquals("comp_5", app.model.uiState.value.selectedCompanyId)
        assertEquals("comp_5", app.model.uiState.value.companyBranding?.companyId)
    }

    @Test
    fun wrongPasswordAndEmptyFieldAreRefused() {
        app.launch()
        type("البريد الإلكتروني", "owner@orbtrade.example")
        // With the password still empty, signing in is refused with the enter-email-and-password
        // message. A wrong password afterwards gets the wrong-credentials message instead.
        click("دخول")
        waitFor("أدخل البريد الإلكتروني وكلمة المرور")
        type("كلمة المرور", "wrong")
        click("دخول")
        waitFor("البريد الإلكتروني أو كلمة المرور غير صحيحة")
        assertFalse(app.model.uiState.value.isAuthenticated)
    }

    @Test
    fun quickLoginSwitchesToADemoRole() {
        app.signIn("OWNER")
        click("تبديل الدور")
        click("مدير المبيعات")
        // The wait needs the new role and its KPIs, because the role can change before that role's
        // figures arrive.
        waitUntil("the sales role") { app.model.uiState.value.userProfile?.role == "SALES_MANAGER" && app.model.uiState.value.kpis.isNotEmpty() }
        waitFor("أوامر قيد التنفيذ")
    }

    @Test
    fun switchingCompanyLoadsItsData() {
        app.signIn("OWNER")
        click("تبديل الشركة")
        click("جرين بلانت تكنولوجي لإعادة التدوير")
        waitUntil("the plant company") { app.model.uiState.value.companyBranding?.companyId == "comp_5" }
        // Read only after the branding shows the new company, so an empty list means that company
        // has no orders, not that the old list was cleared early.
        assertTrue(app.model.uiState.value.salesOrders.isEmpty())
        waitFor("جرين بلانت تكنولوجي لإعادة التدوير")
    }

    @Test
    fun aTabTheRoleMayNotOpenFallsBackToTheDashboard() {
        app.signIn("SALES_REP")
        // The tab is requested on the model directly, bypassing the navigation bar, because a tab
        // the role may not open would not be offered there.
        app.model.selectTab(AppNavTab.FINANCE)
        waitFor("اختصارات")
        assertTrue(isShown(AppNavTab.DASHBOARD.titleArabic))
    }

    @Test
    fun aStoreKeeperHasOneInventoryTab() {
        app.signIn("STORE_KEEPER")
        waitFor("المخازن")
        // Exactly one node may carry the inventory title; two entries for the same tab would count
        // 2.
        assertEquals(1, nodes().count { "المخازن" in texts(it) })
    }

    @Test
    fun notificationsAreApprovedAndDismissed() {
        app.signIn("OWNER")
        click("التنبيهات والاعتمادات")
        click("اعتماد")
        // single() also requires the store to hold exactly one purchase order, so the approval
        // touched that one.
        waitUntil("the approval") { app.server.store.purchaseOrders.single().status == "APPROVED" }
        // The list drops from its starting size to one once the approved notification is gone; the
        // remaining one is then dismissed.
        waitUntil("the approved notification to go") { app.model.uiState.value.notifications.size == 1 }
        click("إخفاء")
        waitUntil("the dismissed notification to go") { app.model.uiState.value.notifications.isEmpty() }
        // The dismissal must reach the server, not just leave the screen.
        assertEquals("dismissed", app.server.store.notifications.first { it.id == "ntf_2" }.state)
    }

    @Test
    fun profileEditIsSavedAndARefusalShows() {
        app.signIn("STORE_KEEPER")
        click("تعديل الملف الشخصي")
        // Typing waits for loading to end, so the loaded profile is in the fields before they are
        // typed over.
        waitUntil("the profile") { !app.model.uiState.value.isLoadingProfile }
        type("البريد الإلكتروني", "not-an-email")
        click("حفظ")
        // A malformed email is refused with the invalid-email message and nothing is saved.
        waitFor("البريد الإلكتروني غير صحيح")
        type("الاسم", "سامي أمين المخزن")
        type("البريد الإلكتروني", "sami@orbtrade.example")
        click("حفظ")
        // The greeting shows the new name once the save succeeds.
        waitFor("مرحباً سامي أمين المخزن")
        assertEquals("sami@orbtrade.example", app.server.store.users.first { it.role == "STORE_KEEPER" }.email)
    }

    @Test
    fun themeToggleIsKeptForTheNextStart() {
        app.signIn("SALES_REP")
        click("الوضع الداكن")
        assertEquals("dark", app.model.uiState.value.themePreference)
        // A second view model built on the same application also reads dark, so the choice
        // outlives the model that set it.
        assertEquals("dark", AppViewModel(app.activity.application).uiState.value.themePreference)
    }

    @Test
    fun updateCheckOffersTheNewerVersion() {
        app.signIn("SALES_REP")
        click("التحقق من التحديثات")
        waitFor("يتوفر إصدار جديد 2.20.0")
        assertTrue(isShown("تحميل التحديث"))
        click("لاحقاً")
        // Choosing later clears the offered update from the state.
        assertEquals(null, app.model.uiState.value.updateInfo)
    }

    /**
     * Depth-first search of the view tree for the first WebView. A WebView is returned as is, a
     * ViewGroup's children are searched in order, and any other view gives null.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun aWebModuleOpensWithTheSession() {
        app.signIn("OWNER")
        click("إدارة المبيعات والعملاء (CRM)")
        // The web view appears only after the module opens, so the lookup is polled before the
        // non-null assertion below.
        waitUntil("the web view") { webView(app.activity.window.decorView) != null }
        val web = webView(app.activity.window.decorView)!!
        assertEquals("${app.server.url}/app/leads", shadowOf(web).lastLoadedUrl)
        // The page must carry the app's SESSION cookie for its URL. orEmpty covers getCookie
        // returning null when no cookie is set.
        assertTrue(CookieManager.getInstance().getCookie("${app.server.url}/app/leads").orEmpty().contains("SESSION="))
    }

    @Test
    fun helpInquiryReachesTheServer() {
        app.signIn("PURCHASING")
        click("الدليل والمساعدة")
        click("إرسال")
        // The empty-message refusal is a toast checked at once, with no wait and no server call
        // awaited.
        assertEquals("يرجى كتابة تفاصيل الاستفسار أولاً", ShadowToast.getTextOfLatestToast())
        type("تفاصيل الاستفسار", "لا يظهر إذن الاستلام")
        click("إرسال")
        waitUntil("the inquiry") { app.server.store.inquiries.isNotEmpty() }
        assertEquals("لا يظهر إذن الاستلام", app.server.store.inquiries.single().message)
        // The ticket number comes back from the server in a toast, so its text is polled.
        waitUntil("the ticket") { ShadowToast.getTextOfLatestToast() == "تم تسجيل الاستفسار برقم SUP-0001" }
    }
}
