/*
 * Shows the new-party button's label as bold 12sp text on one line, with wording chosen from the
 * party kind.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Label of PartyChooser's new-party button, worded by party kind.
 */
internal class PartyChooserNewButtonText(
    private val kind: String,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Only the exact kind "customer" gets the customer wording; any other value, including
        // blank or differently cased, gets the supplier wording.
        Text(
            text = if (kind == "customer") "+ عميل جديد" else "+ مورد جديد",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
