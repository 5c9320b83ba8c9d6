/*
 * Shows a fixed string as read-only text in a set color, with no state to update.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class NotesTextItem(private val text: String) {
  @Composable
  fun LazyItemScope.Content() {
    Text(text, color = Color(0xFF9F1239))
  }
}
