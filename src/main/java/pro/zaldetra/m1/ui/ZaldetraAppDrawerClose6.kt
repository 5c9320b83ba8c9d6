/*
 * Closes a Material 3 drawer from a coroutine, suspending during the animation.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer6(drawerState: DrawerState) {
    drawerState.close()
}
