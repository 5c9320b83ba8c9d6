/*
 * Animates a Material 3 drawer shut, returning only once it has closed.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer5(drawerState: DrawerState) {
    drawerState.close()
}
