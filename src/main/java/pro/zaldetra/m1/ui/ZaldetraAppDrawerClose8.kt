/*
 * Closes the given drawer and resumes the caller after the close animation ends.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer8(drawerState: DrawerState) {
    drawerState.close()
}
