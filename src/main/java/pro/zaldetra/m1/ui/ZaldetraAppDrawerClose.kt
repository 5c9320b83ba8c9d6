/*
 * Suspends until the given Material 3 drawer animates to its closed state.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
