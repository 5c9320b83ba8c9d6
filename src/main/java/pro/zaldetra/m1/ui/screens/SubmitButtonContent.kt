/*
 * Picks what the submit button shows from two shared flags. While submitting, it shows a small
 * spinner and a progress text. Otherwise it shows a label that depends on the invoice mode.
 * Because it extends RowScope, it can only be called inside a row, such as a button's content.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class SubmitButtonContent(
    private val isSubmitting: MutableState<Boolean>,
    private val isDirectInvoiceMode: MutableState<Boolean>,
) {

    @Composable
    fun RowScope.Content() {
        // Reading the state values here makes this content recompose whenever the caller flips
        // either flag.
        if (isSubmitting.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
            // An 8.dp gap separates the 20.dp spinner from the text on the same row.
            Spacer(Modifier.width(8.dp))
            Text(
                text = "جاري التنفيذ...",
                fontWeight = FontWeight.Bold,
            )
        } else {
            // When isDirectInvoiceMode is true, the label offers issuing the immediate invoice;
            // otherwise it offers approving and issuing the supply order.
            Text(
                text = if (isDirectInvoiceMode.value) "إصدار الفاتورة الفورية الآن" else "اعتماد وإصدار أمر التوريد",
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
