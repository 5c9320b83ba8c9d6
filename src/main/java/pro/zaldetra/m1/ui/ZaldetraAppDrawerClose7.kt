/*
 * Suspends the calling coroutine while the passed drawer animates closed.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer7(drawerState: DrawerState) {
    drawerState.close()
}
