/*
 * The signed-in home: the company, the KPIs of the signed-in role (AppUiState.kpis, built by
 * RoleAccess.kpis) and the role's shortcuts (RoleAccess.quickActions), which open a tab or a page
 * of the web portal.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.RoleAccess

/**
 * Builds one scrolling list: the greeting header, the KPI cards, the role's shortcuts, up to three
 * recent sales orders and the direct-expense button at the end.
 */
@Composable
fun DashboardScreen(
    state: AppUiState,
    onSelectTab: (AppNavTab) -> Unit,
    onOpenDirectExpense: () -> Unit,
    onOpenCompanyInfo: () -> Unit,
    onOpenWebModule: (path: String, title: String) -> Unit,
) {
    // Null when there is no profile. Every RoleAccess call below gets this same value.
    val role = state.userProfile?.role
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            // The whole header, both lines, opens the company info on tap.
            Column(Modifier.clickable(onClick = onOpenCompanyInfo)) {
                Text("مرحباً ${state.userProfile?.name.orEmpty()}", style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                // The company name comes from companyBranding, and BrandConfig.current.shortName
                // is used when there is none.
                Text(
                    "${RoleAccess.roleTitleAr(role)} • ${state.companyBranding?.name ?: BrandConfig.current.shortName}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Keyed by kpi.id, so ids must be unique within state.kpis, because LazyColumn rejects
        // duplicate keys. Highlighted KPIs use primaryContainer and all others use errorContainer.
        items(state.kpis, key = { it.id }) { kpi ->
            Card(
                Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = if (kpi.highlight) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.errorContainer,
                ),
            ) {
                Column(Modifier.padding(12.dp)) {
                    Text(kpi.label, style = MaterialTheme.typography.labelLarge)
                    Text(kpi.value, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                    Text(kpi.subtitle, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        item { Text("اختصارات", style = MaterialTheme.typography.titleMedium) }
        // Unlike the KPIs, the shortcut items have no key, so they are tracked by position.
        items(RoleAccess.quickActions(role)) { action ->
            Card(
                Modifier.fillMaxWidth().clickable {
                    // A WEB_MODULE shortcut opens the portal with an empty path if webPath is null
                    // and with its own title if webTitle is null. Every other tab goes to
                    // onSelectTab.
                    if (action.tab == AppNavTab.WEB_MODULE) onOpenWebModule(action.webPath.orEmpty(), action.webTitle ?: action.title)
                    else onSelectTab(action.tab)
                },
            ) {
                Column(Modifier.padding(12.dp)) {
                    Text(action.title, fontWeight = FontWeight.Bold)
                    Text(action.subtitle, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        // The first three orders in the order state.salesOrders holds them, with no sorting here.
        val recentOrders = state.salesOrders.take(3)
        // The header and the cards appear together, only when there is at least one order and the
        // role may open the SALES tab.
        if (recentOrders.isNotEmpty() && RoleAccess.canOpen(AppNavTab.SALES, role)) {
            item { Text("آخر أوامر التوريد", style = MaterialTheme.typography.titleMedium) }
            // SalesOrderCardContent gets onSelectTab, so a tap on an order card can only switch
            // tabs.
            items(count = recentOrders.size) { i -> SalesOrderCardContent(recentOrders, onSelectTab)(this, i) }
        }
        // Always the last item, shown for every role.
        item { OutlinedButton(onClick = onOpenDirectExpense, modifier = Modifier.fillMaxWidth()) { Text("تسجيل مصروف مباشر") } }
    }
}
