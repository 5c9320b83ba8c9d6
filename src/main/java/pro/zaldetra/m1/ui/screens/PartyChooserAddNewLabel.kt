/*
 * Shows a bold label in the primary color for adding a new party, picking the wording from the
 * kind string.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class PartyChooserAddNewLabel(
    private val kind: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only the exact value "customer" gets the first label; any other kind, even an empty one,
        // gets the second.
        val label = if (kind == "customer") "+ إضافة عميل جديد" else "+ إضافة مورد جديد"
        Text(
            text = label,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold
        )
    }
}
