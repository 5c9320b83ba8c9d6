/*
 * Renders a bold white button that closes the video preview by setting the caller's message state
 * to null. The click lambda is remembered once, so it keeps writing to the first state object
 * passed in.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.TeamMessage

/**
 * زر إغلاق نافذة مشغل الفيديو
 */
@Composable
fun TeamCollabVideoCloseButton(showVideoPlayerDialog: MutableState<TeamMessage?>) {
    Button(onClick = remember { { showVideoPlayerDialog.value = null } }) { Text("إغلاق المعاينة", fontWeight = FontWeight.Bold, color = Color.White) }
}
