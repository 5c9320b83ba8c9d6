/*
 * Draws the app's navy top bar. It has a tappable logo with a one-line title and an optional
 * company subtitle, a drawer menu button, and action buttons for switching company, opening
 * notifications with an unread-count badge, and refreshing. Names are worked out once at the
 * start, and every button only passes its click to a callback from the caller, so all navigation
 * and data loading stay with the caller. Which buttons and badge appear depends only on
 * canSwitchCompany and unreadNotificationsCount. A thin divider under the bar separates it from
 * the screen content.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.R
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.ui.theme.chromeNavy
import pro.zaldetra.m1.ui.theme.chromeNavyBorder
import pro.zaldetra.m1.ui.theme.chromeOnNavy
import pro.zaldetra.m1.ui.theme.chromeOnNavyMuted
import pro.zaldetra.m1.ui.theme.mocEmerald

/**
 * Holds no state of its own: each tap just calls the matching callback, so the caller must pass
 * the current count and branding on every recomposition for the bar to stay up to date.
 */
@Composable
fun AppTopBar(
    profile: UserProfile?,
    branding: CompanyBranding? = null,
    // عدد التنبيهات غير المقروءة (يعرض علامة برقم على زر الجرس)
    unreadNotificationsCount: Int = 0,
    onOpenDrawer: () -> Unit,
    onOpenNotifications: () -> Unit,
    onRefresh: () -> Unit,
    onOpenRoleSwitcher: () -> Unit,
    onOpenCompanySwitcher: () -> Unit,
    onOpenCompanyInfo: () -> Unit,
    onLogout: () -> Unit,
    title: String? = null,
    canSwitchCompany: Boolean = false
) {
    // A null or blank branding name falls back to BrandConfig.current.shortName, so a branding
    // name of "  " is treated exactly like no branding at all.
    val displayCompanyName = branding?.name?.takeIf { it.isNotBlank() } ?: BrandConfig.current.shortName
    // The title resolves the same way and falls back to the company name, so with title = null the
    // bar shows only the company name.
    val titleText = title?.takeIf { it.isNotBlank() } ?: displayCompanyName

    Column(horizontalAlignment = Alignment.Start) {
        TopAppBar(
            title = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The 34dp logo tile is clipped before clickable, so the press ripple keeps
                    // the 10dp rounded corners. Tapping the tile calls onOpenCompanyInfo.
                    Surface(
                        modifier = Modifier
                            .size(34.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { onOpenCompanyInfo() },
                        shape = RoundedCornerShape(10.dp),
                        color = chromeOnNavy,
                        border = BorderStroke(1.dp, chromeNavyBorder)
                    ) {
                        // Always draws the bundled logo drawable, whatever the branding is. The
                        // resolved company name is used only as its accessibility description.
                        Image(
                            painter = painterResource(R.drawable.moc_logo),
                            contentDescription = displayCompanyName,
                            modifier = Modifier.fillMaxSize().padding(4.dp)
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) gives the text column whatever width is left after the logo and
                    // spacer, so a long title is cut off with an ellipsis on one line instead of
                    // squeezing the logo.
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = titleText,
                            style = MaterialTheme.typography.titleMedium.copy(
                                color = chromeOnNavy,
                                fontWeight = FontWeight.Bold
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // The subtitle appears only when a different title was given. For example,
                        // title "Approvals" with company "X" shows both lines, while a null title,
                        // or one equal to the company name, shows a single line.
                        if (titleText != displayCompanyName) {
                            Text(
                                text = displayCompanyName,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    color = chromeOnNavyMuted
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
            },
            navigationIcon = {
                IconButton(onClick = onOpenDrawer) {
                    Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = null,
                        tint = chromeOnNavy
                    )
                }
            },
            actions = {
                if (canSwitchCompany) {
                    // The company switch button is composed only when canSwitchCompany is true;
                    // otherwise the actions start with the notifications button.
                    IconButton(onClick = onOpenCompanySwitcher) {
                        Icon(
                            imageVector = Icons.Default.SwapHoriz,
                            contentDescription = null,
                            tint = chromeOnNavy
                        )
                    }
                }
                // زر صندوق الاعتمادات مع شارة الإشعارات غير المقروءة
                IconButton(onClick = onOpenNotifications) {
                    // The badge slot draws nothing when the count is zero or negative, so the bell
                    // then appears without a badge.
                    BadgedBox(
                        badge = {
                            if (unreadNotificationsCount > 0) {
                                Badge(
                                    containerColor = mocEmerald,
                                    contentColor = chromeOnNavy
                                ) {
                                    // The count is printed in full with no cap, so 120 shows as
                                    // "120" and the badge widens to fit it.
                                    Text(text = unreadNotificationsCount.toString())
                                }
                            }
                        }
                    ) {
                        // The icon and its tint use the same count > 0 test as the badge: an
                        // active emerald bell when there are unread items, and a muted outlined
                        // bell otherwise.
                        Icon(
                            imageVector = if (unreadNotificationsCount > 0) {
                                Icons.Default.NotificationsActive
                            } else {
                                Icons.Default.NotificationsNone
                            },
                            contentDescription = "التنبيهات والاعتمادات",
                            tint = if (unreadNotificationsCount > 0) mocEmerald else chromeOnNavyMuted
                        )
                    }
                }
                IconButton(onClick = onRefresh) {
                    // Refresh only calls onRefresh; any loading feedback has to come from the
                    // caller.
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = null,
                        tint = chromeOnNavy
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = chromeNavy
            )
        )
        // Draws a 1dp line in the navy border colour directly under the bar, inside the same
        // Column, so it always moves with the bar.
        HorizontalDivider(
            thickness = 1.dp,
            color = chromeNavyBorder
        )
    }
}
