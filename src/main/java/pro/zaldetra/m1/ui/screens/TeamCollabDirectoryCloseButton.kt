/*
 * Renders a bold white text button that hides the team directory dialog by writing false into the
 * state object the caller owns.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * زر إغلاق نافذة دليل الموظفين
 */
@Composable
fun TeamCollabDirectoryCloseButton(
    showTeamDirectoryDialog: MutableState<Boolean>
) {
    // The click lambda is remembered without keys, so it keeps writing to the first state object
    // passed in.
    TextButton(
        onClick = remember {
            {
                showTeamDirectoryDialog.value = false
            }
        }
    ) {
        Text(text = "إغلاق", fontWeight = FontWeight.Bold, color = Color.White)
    }
}
