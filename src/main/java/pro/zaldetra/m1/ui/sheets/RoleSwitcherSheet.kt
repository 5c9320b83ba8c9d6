/*
 * Signs in again as another demo role of the same company; the current role is marked.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import pro.zaldetra.m1.data.DemoRole
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.ui.RoleAccess

/**
 * Each row passes its role string to onQuickLogin, including the row of the current role, which
 * can be chosen again.
 */
@Composable
fun RoleSwitcherSheet(
    session: UserProfile?,
    roles: List<DemoRole>,
    onQuickLogin: (String) -> Unit,
    onClose: () -> Unit,
) = SheetOverlay("تبديل الدور", onClose) {
    // With no session, null is passed to roleTitleAr for the current-role line.
    Text("الدور الحالي: ${RoleAccess.roleTitleAr(session?.role)}", style = MaterialTheme.typography.bodySmall)
    // Both roles are passed through RoleAccess.normalize before comparing, so two spellings that
    // normalize the same count as the current role.
    roles.forEach { r ->
        NavigationDrawerItem(
            label = { Text(r.label) }, selected = RoleAccess.normalize(r.role) == RoleAccess.normalize(session?.role),
            onClick = { onQuickLogin(r.role) }, modifier = Modifier.fillMaxWidth(),
        )
    }
}
