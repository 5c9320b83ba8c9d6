/*
 * Draws the icon and label for a toggle that opens or closes the inline add-supplier form. It
 * emits no layout of its own, so the caller's scope arranges the three elements.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ShowInlineAddSupplierLabel(
    private val showInlineAddSupplier: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Icon(imageVector = Icons.Default.PersonAdd, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(4.dp))
        // The flag is read on each recomposition, so the label shows hide wording while
        // the form is open and add wording while it is closed.
        Text(if (showInlineAddSupplier.value) "إخفاء" else "+ إضافة مورد جديد")
    }
}
