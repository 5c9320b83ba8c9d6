/*
 * The navigation drawer of the signed-in shell: who is signed in and where, the tabs the role may
 * open (RoleAccess.canOpen), and the account actions. Every entry only calls its callback.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.RoleAccess

@Composable
fun AppNavigationDrawerContent(
    selectedTab: AppNavTab,
    isQuickEnabled: Boolean,
    isManager: Boolean,
    userProfile: UserProfile?,
    companyBranding: CompanyBranding?,
    unreadNotificationsCount: Int,
    onTabSelected: (AppNavTab) -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenRoleSwitcher: () -> Unit,
    onEditProfile: () -> Unit,
    onOpenCompanyInfo: () -> Unit,
    onCheckForUpdates: () -> Unit,
    onLogout: () -> Unit,
    onOpenWebModule: (String, String) -> Unit,
    themePreference: String,
    onToggleTheme: () -> Unit,
    onOpenCompanySwitcher: () -> Unit,
    webSheetUrl: String?,
    selectedCompanyId: String,
) {
    val role = userProfile?.role
    ModalDrawerSheet {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp)) {
            Text(userProfile?.name.orEmpty(), style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            Text(RoleAccess.roleTitleAr(role), style = MaterialTheme.typography.bodySmall)
            Text(companyBranding?.name?.takeIf { it.isNotBlank() } ?: BrandConfig.current.shortName, style = MaterialTheme.typography.bodySmall)
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            AppNavTab.entries
                .filter { it != AppNavTab.WEB_MODULE && (it != AppNavTab.QUICK || isQuickEnabled) }
                .filter { RoleAccess.canOpen(it, role, selectedCompanyId, isManager) }
                .forEach { tab ->
                    NavigationDrawerItem(label = { Text(tab.titleArabic) }, selected = tab == selectedTab, onClick = { onTabSelected(tab) })
                }
            NavigationDrawerItem(
                label = { Text("بوابة النظام") }, selected = webSheetUrl != null && selectedTab == AppNavTab.WEB_MODULE,
                onClick = { onOpenWebModule("/app", "بوابة النظام") },
            )
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            NavigationDrawerItem(label = { Text("التنبيهات ($unreadNotificationsCount)") }, selected = false, onClick = onOpenNotifications)
            NavigationDrawerItem(label = { Text("تبديل الدور") }, selected = false, onClick = onOpenRoleSwitcher)
            NavigationDrawerItem(label = { Text("تعديل الملف الشخصي") }, selected = false, onClick = onEditProfile)
            NavigationDrawerItem(label = { Text("بيانات الشركة") }, selected = false, onClick = onOpenCompanyInfo)
            NavigationDrawerItem(label = { Text("تبديل الشركة") }, selected = false, onClick = onOpenCompanySwitcher)
            NavigationDrawerItem(label = { Text("التحقق من التحديثات") }, selected = false, onClick = onCheckForUpdates)
            NavigationDrawerItem(
                label = { Text(if (themePreference == "dark") "الوضع الفاتح" else "الوضع الداكن") },
                selected = false, onClick = onToggleTheme,
            )
            NavigationDrawerItem(label = { Text("تسجيل الخروج") }, selected = false, onClick = onLogout)
        }
    }
}
