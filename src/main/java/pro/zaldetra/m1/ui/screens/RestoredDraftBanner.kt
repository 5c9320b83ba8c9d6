/*
 * Shows a one-row banner saying an unsaved draft was restored, with a button that wipes it. The
 * form fields belong to the caller and arrive as MutableState objects. The banner reads none of
 * them and only writes them on click. The click first removes the stored draft for companyId, then
 * calls onDraftChanged, then resets each field, and hides the banner last.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DraftStore
import pro.zaldetra.m1.ui.theme.amber600
import pro.zaldetra.m1.ui.theme.charcoalInk

/**
 * The MutableStates are the enclosing screen's own, so the writes in onClick change its state
 * directly. companyId together with the fixed key picks which stored draft clear
 * removes.
 */
internal class RestoredDraftBanner(
    private val draftStore: DraftStore,
    private val companyId: String,
    private val onDraftChanged: () -> Unit,
    private val cartLines: MutableState<List<PoLineDraft>>,
    private val selectedItemId: MutableState<String>,
    private val itemPickerQuery: MutableState<String>,
    private val quantityText: MutableState<String>,
    private val unitCostText: MutableState<String>,
    private val vatPct: MutableState<Int>,
    private val notes: MutableState<String>,
    private val showRestoredBanner: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // SpaceBetween pushes the message and the clear button to opposite ends. The inner row
        // takes weight 1, so a long message wraps within the leftover width instead of squeezing
        // the button.
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
          horizontalArrangement = Arrangement.SpaceBetween,
          verticalAlignment = Alignment.CenterVertically
        ) {
          Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
          ) {
            // The icon is decorative, so it has no content description; the text beside it carries
            // the meaning.
            Icon(imageVector = Icons.Default.Restore, contentDescription = null, modifier = Modifier.size(18.dp), tint = amber600)
            Text("تم استعادة مسودة غير محفوظة — يمكنك الاستكمال أو المسح", color = charcoalInk, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelSmall)
          }
          // Discards the stored draft and resets the form to its initial values
          TextButton(onClick = {
                  draftStore.clear(companyId, DraftStore.KEY_PO_SHEET)
                  onDraftChanged()
                  cartLines.value = emptyList()
                  selectedItemId.value = ""
                  itemPickerQuery.value = ""
                  quantityText.value = "1"
                  unitCostText.value = ""
                  vatPct.value = 0
                  notes.value = ""
                  showRestoredBanner.value = false
                }) {
            // The reset empties every field except quantity, which goes back to "1", and VAT,
            // which goes to 0.
            Text("مسح")
          }
        }
    }
}
