/*
 * Places the receiver fields inside a rounded surface with a one-dp outline, using the theme's
 * surface and outline colors. The two states are passed through unchanged, so edits go straight to
 * the caller's state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

@Composable
internal fun SaleWizardReceiverSurface(
    receiverName: MutableState<String>,
    receiverPhone: MutableState<String>,
) {
    Surface(shape = RoundedCornerShape(14.dp), color = MaterialTheme.colorScheme.surface, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)) {
        SaleWizardReceiverFields(receiverName, receiverPhone)
    }
}
