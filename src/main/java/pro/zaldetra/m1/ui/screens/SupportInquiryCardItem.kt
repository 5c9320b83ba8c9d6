/*
 * Wraps the support inquiry form in a full-width rounded card so it can be used as a lazy list
 * item. The class keeps no state of its own. The option lists, the callbacks and the MutableState
 * holders for type, priority, notes and the submitted flag all come from the caller, so whoever
 * builds this item owns those values across recompositions.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SupportInquiryCardItem(
    private val inquiryTypes: List<String>,
    private val context: Context,
    private val onSubmitInquiry: (String, String, String) -> Unit,
    private val onOpenCollab: () -> Unit,
    private val selectedType: MutableState<String>,
    private val priorities: List<String>,
    private val selectedPriority: MutableState<String>,
    private val notesText: MutableState<String>,
    private val isSubmitted: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
        ) {
            // Arguments are passed by position, so their order must match the form's parameter
            // list. Swapping the two MutableState<String> selections or the two string lists would
            // still compile.
            SupportInquiryContent(inquiryTypes, context, onSubmitInquiry, onOpenCollab, selectedType, priorities, selectedPriority, notesText, isSubmitted)(this)
        }
    }
}
