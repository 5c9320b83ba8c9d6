/*
 * Row with a bold label and a switch that sets whether the invoice is issued now, stored in
 * caller-owned state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun LazyItemScope.IssueInvoiceItem(issueInvoice: MutableState<Boolean>) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the label all the width the switch leaves free, which pushes the switch
        // to the row's end.
        Text(
            "إصدار الفاتورة الآن", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold
        )
        // The switch only shows and flips issueInvoice and holds no state of its own.
        Switch(
            checked = issueInvoice.value,
            onCheckedChange = { issueInvoice.value = it },
        )
    }
}
