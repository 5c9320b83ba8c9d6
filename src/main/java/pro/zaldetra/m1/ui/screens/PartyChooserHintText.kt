/*
 * Shows the hint string on one line, cutting any overflow with an ellipsis so long hints cannot
 * grow the field.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

internal class PartyChooserHintText(
    private val hint: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = hint,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
