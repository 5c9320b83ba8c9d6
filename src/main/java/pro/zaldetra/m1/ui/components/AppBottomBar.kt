/*
 * Builds the app's bottom navigation bar. It picks which tabs appear from the user's role, company
 * and plant flag through RoleAccess, and reports taps back through onTabSelected. The caller owns
 * the selected tab: the bar only compares currentTab against each entry and never changes it. Tabs
 * sit in fixed slots, and each slot shows the first tab in an ordered chain that
 * RoleAccess.canOpen allows, so a slot disappears when nothing in its chain is allowed. The three
 * count parameters only feed badges on the inventory, orders and collaboration entries.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Factory
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Scale
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.RoleAccess
import pro.zaldetra.m1.ui.theme.chromeNavy
import pro.zaldetra.m1.ui.theme.chromeNavyBorder
import pro.zaldetra.m1.ui.theme.chromeOnNavy
import pro.zaldetra.m1.ui.theme.chromeOnNavyMuted

/**
 * The defaults let a caller with no role data still render a bar; with role and companyId null and
 * isPlantFlag false, which tabs appear depends on how RoleAccess treats those values. Counts of
 * zero or less draw no badge.
 */
@Composable
fun AppBottomBar(
    currentTab: AppNavTab,
    onTabSelected: (AppNavTab) -> Unit,
    lowStockCount: Int = 0,
    openOrdersCount: Int = 0,
    collabUnreadCount: Int = 0,
    role: String? = null,
    companyId: String? = null,
    isPlantFlag: Boolean = false
) {
    // النمط (بوابة/مصنع) يُشتق من role/company وقت الـ render.
    val isPortal = RoleAccess.isPortal(role)
    // Both modes are recomputed on every recomposition, so a role change reaches the bar on the
    // next render without any stored state. A portal user takes the non-plant branch below even
    // when isPlantMode is true, because the plant branch also requires !isPortal.
    val isPlantMode = RoleAccess.isPlantContext(role, companyId, isPlantFlag)

    val selectedColor = MaterialTheme.colorScheme.primary
    // Every entry shares one colour set; the selection indicator is the theme primary at 0.22
    // alpha, so it shows as a tinted pill on the navy container while the selected icon keeps full
    // primary.
    val itemColors = NavigationBarItemDefaults.colors(
        selectedIconColor = selectedColor,
        selectedTextColor = chromeOnNavy,
        indicatorColor = selectedColor.copy(alpha = 0.22f),
        unselectedIconColor = chromeOnNavyMuted,
        unselectedTextColor = chromeOnNavyMuted
    )
    // Non-alert badges (open orders, unread messages) use the same primary as the selected icon;
    // alert badges use the theme error colour instead.
    val accentColor = selectedColor

    // Declared as a local RowScope extension because NavigationBarItem can only be called inside
    // the NavigationBar row; being local, it reads itemColors and accentColor from the enclosing
    // call without passing them.
    @Composable
    fun RowScope.NavItem(
        selected: Boolean,
        label: String,
        icon: ImageVector,
        badgeCount: Int = 0,
        isAlertBadge: Boolean = false,
        onClick: () -> Unit
    ) {
        NavigationBarItem(
            selected = selected,
            onClick = onClick,
            icon = {
                if (badgeCount > 0) {
                    // The badge wraps the icon only when badgeCount is positive; for example,
                    // lowStockCount = 3 draws a "3" badge, while 0 or a negative value falls
                    // through to the plain icon.
                    BadgedBox(
                        badge = {
                            Badge(
                                containerColor = if (isAlertBadge) MaterialTheme.colorScheme.error else accentColor,
                                contentColor = chromeOnNavy
                            ) {
                                // The count is printed in full with no cap, so 150 renders as
                                // "150".
                                Text(badgeCount.toString())
                            }
                        }
                    ) {
                        // The label is also the content description, so screen readers announce
                        // the same text shown under the icon.
                        Icon(icon, contentDescription = label)
                    }
                } else {
                    Icon(icon, contentDescription = label)
                }
            },
            label = {
                Text(
                    text = label,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    // نمط واحد موحّد لكل الشريط: مقاس صغير صريح + إبراز الفعّال فقط عبر Bold،
                    // غير فعّال = Medium (أخف).
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 11.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                    )
                )
            },
            colors = itemColors
        )
    }

    // The Column stacks a 1 dp border line directly above the bar to separate the navy bar from
    // the content above it.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(thickness = 1.dp, color = chromeNavyBorder)
        // tonalElevation is zero so the bar is drawn in chromeNavy with no elevation-based tint.
        NavigationBar(
            containerColor = chromeNavy,
            tonalElevation = 0.dp
        ) {
            // نتحكم بالإظهار عبر شروط canOpen/variant.
        // 1) DASHBOARD — الأولى دائماً
        NavItem(
            selected = currentTab == AppNavTab.DASHBOARD,
            label = "الرئيسية",
            icon = Icons.Filled.Dashboard,
            onClick = { onTabSelected(AppNavTab.DASHBOARD) }
        )
        // 2) تاب «حركات اليوم» — يُخفى فقط للبوابة.
        if (!isPortal) {
            // Unlike the later slots, this entry is not checked with canOpen, so every non-portal
            // user gets it.
            NavItem(
                selected = currentTab == AppNavTab.QUICK,
                label = "حركات اليوم",
                icon = Icons.Filled.Bolt,
                onClick = { onTabSelected(AppNavTab.QUICK) }
            )
        }
        // وضع المصنع: لوحة حرجة (غرفة تحكم/ميزان/جودة) ثم (إنتاج/صيانة/مستشار/مخازن)، حسب ما يسمح به الدور.
        if (isPlantMode && !isPortal) {
            // First plant slot: at most one of CONTROL_ROOM, SCRAP_SCALE and QUALITY is shown, in
            // that priority order. A role that can open both the control room and the scale sees
            // only the control room.
            if (RoleAccess.canOpen(AppNavTab.CONTROL_ROOM, role, companyId, isPlantFlag)) {
                NavItem(
                    selected = currentTab == AppNavTab.CONTROL_ROOM,
                    label = "غرفة التحكم",
                    icon = Icons.Filled.Sensors,
                    onClick = { onTabSelected(AppNavTab.CONTROL_ROOM) }
                )
            } else if (RoleAccess.canOpen(AppNavTab.SCRAP_SCALE, role, companyId, isPlantFlag)) {
                NavItem(
                    selected = currentTab == AppNavTab.SCRAP_SCALE,
                    label = "الميزان",
                    icon = Icons.Filled.Scale,
                    onClick = { onTabSelected(AppNavTab.SCRAP_SCALE) }
                )
            } else if (RoleAccess.canOpen(AppNavTab.QUALITY, role, companyId, isPlantFlag)) {
                NavItem(
                    selected = currentTab == AppNavTab.QUALITY,
                    label = "الجودة",
                    icon = Icons.Filled.Verified,
                    onClick = { onTabSelected(AppNavTab.QUALITY) }
                )
            }
            // الفتحة التالية: الإنتاج → الصيانة → المستشار → المخازن.
            if (RoleAccess.canOpen(AppNavTab.PRODUCTION_ORDERS, role, companyId, isPlantFlag)) {
                // Second plant slot, with the same first-match rule: PRODUCTION_ORDERS wins over
                // MAINTENANCE, then ADVISOR, then INVENTORY. Inventory and its low-stock badge
                // appear here only when none of the other three is allowed.
                NavItem(
                    selected = currentTab == AppNavTab.PRODUCTION_ORDERS,
                    label = "الإنتاج",
                    icon = Icons.Filled.Factory,
                    onClick = { onTabSelected(AppNavTab.PRODUCTION_ORDERS) }
                )
            } else if (RoleAccess.canOpen(AppNavTab.MAINTENANCE, role, companyId, isPlantFlag)) {
                NavItem(
                    selected = currentTab == AppNavTab.MAINTENANCE,
                    label = "الصيانة",
                    icon = Icons.Filled.Build,
                    onClick = { onTabSelected(AppNavTab.MAINTENANCE) }
                )
            } else if (RoleAccess.canOpen(AppNavTab.ADVISOR, role, companyId, isPlantFlag)) {
                NavItem(
                    selected = currentTab == AppNavTab.ADVISOR,
                    label = "المستشار",
                    icon = Icons.Filled.SmartToy,
                    onClick = { onTabSelected(AppNavTab.ADVISOR) }
                )
            } else if (RoleAccess.canOpen(AppNavTab.INVENTORY, role, companyId, isPlantFlag)) {
                // isAlertBadge draws the low-stock count in the error colour to set it apart from
                // plain count badges.
                NavItem(
                    selected = currentTab == AppNavTab.INVENTORY,
                    label = "المخازن",
                    icon = Icons.Filled.Inventory2,
                    badgeCount = lowStockCount,
                    isAlertBadge = true,
                    onClick = { onTabSelected(AppNavTab.INVENTORY) }
                )
            }
        } else {
            val canOpenOrders = RoleAccess.canOpen(AppNavTab.SALES, role, companyId, isPlantFlag) ||
                RoleAccess.canOpen(AppNavTab.PURCHASING, role, companyId, isPlantFlag)
            // 3) المتناوبة: مبيعات/مشتريات — تظهر كتاب مستقل مباشرة بعد «حركات اليوم»
            if (canOpenOrders) {
                // SALES and PURCHASING share one entry. It counts as selected when either is
                // current, and a tap opens SALES if allowed, otherwise PURCHASING. For a role
                // allowed only PURCHASING, a tap sends PURCHASING, and the entry stays highlighted
                // because currentTab then matches the second comparison.
                NavItem(
                    selected = currentTab == AppNavTab.SALES || currentTab == AppNavTab.PURCHASING,
                    label = "أوامر التوريد",
                    icon = Icons.Filled.ShoppingCart,
                    badgeCount = openOrdersCount,
                    onClick = {
                        onTabSelected(
                            if (RoleAccess.canOpen(AppNavTab.SALES, role, companyId, isPlantFlag)) AppNavTab.SALES else AppNavTab.PURCHASING
                        )
                    }
                )
            } else if (RoleAccess.canOpen(AppNavTab.INVENTORY, role, companyId, isPlantFlag)) {
                // من لا يملك مبيعات/مشتريات: تبويب المخازن مباشرة بعد «حركات اليوم».
                NavItem(
                    selected = currentTab == AppNavTab.INVENTORY,
                    label = "المخازن",
                    icon = Icons.Filled.Inventory2,
                    badgeCount = lowStockCount,
                    isAlertBadge = true,
                    onClick = { onTabSelected(AppNavTab.INVENTORY) }
                )
            }
            // 4) المتناوبة: المستشار (أو المخازن، أو الصفقات)
            if (RoleAccess.canOpen(AppNavTab.ADVISOR, role, companyId, isPlantFlag)) {
                // Second non-plant slot: ADVISOR first, then INVENTORY (unless the slot before
                // shows it), then DEALS, showing only the first one allowed.
                NavItem(
                    selected = currentTab == AppNavTab.ADVISOR,
                    label = "المستشار",
                    icon = Icons.Filled.SmartToy,
                    onClick = { onTabSelected(AppNavTab.ADVISOR) }
                )
            } else if (RoleAccess.canOpen(AppNavTab.INVENTORY, role, companyId, isPlantFlag) && canOpenOrders) {
                // Shown only when the slot before holds sales or purchasing, not inventory. This
                // inventory entry passes no badge count, so no low-stock badge is drawn on it.
                NavItem(
                    selected = currentTab == AppNavTab.INVENTORY,
                    label = "المخازن",
                    icon = Icons.Filled.Inventory2,
                    onClick = { onTabSelected(AppNavTab.INVENTORY) }
                )
            } else if (RoleAccess.canOpen(AppNavTab.DEALS, role, companyId, isPlantFlag)) {
                // DEALS is reached only when the role can open neither ADVISOR nor INVENTORY here.
                NavItem(
                    selected = currentTab == AppNavTab.DEALS,
                    label = "الصفقات",
                    icon = Icons.Filled.Handshake,
                    onClick = { onTabSelected(AppNavTab.DEALS) }
                )
            }
        }
        // 5) التواصل — الشارة = collabUnreadCount.
        if (RoleAccess.canOpen(AppNavTab.COLLAB, role, companyId, isPlantFlag)) {
            // Shown as the last entry in both the plant and non-plant layouts. Its unread badge
            // uses the accent colour, not the alert colour, and it is hidden when canOpen denies
            // COLLAB.
            NavItem(
                selected = currentTab == AppNavTab.COLLAB,
                label = "التواصل",
                icon = Icons.Filled.Forum,
                badgeCount = collabUnreadCount,
                onClick = { onTabSelected(AppNavTab.COLLAB) }
            )
        }
        }
    }
}
