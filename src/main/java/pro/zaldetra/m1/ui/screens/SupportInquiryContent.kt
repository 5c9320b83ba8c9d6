/*
 * Renders a support-inquiry form inside a card: a radio list of inquiry types, a row of priority
 * chips, a multi-line notes field, a submit button and an optional confirmation banner. Every form
 * value lives in a MutableState passed in from outside, so the caller keeps the values and Compose
 * recomposes when they change. The class reads and writes those states only through small private
 * accessors. Submitting first checks the notes, then calls onSubmitInquiry with type, priority and
 * notes, clears the notes and finally calls onOpenCollab, in that order.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds the option lists, the callbacks and the shared states for one form. Selection is decided
 * by string equality with the state's value. Duplicate entries in inquiryTypes or priorities would
 * therefore show as selected together, and a state value missing from its list leaves nothing
 * selected.
 */
internal class SupportInquiryContent(
    private val inquiryTypes: List<String>,
    private val context: Context,
    private val onSubmitInquiry: (String, String, String) -> Unit,
    private val onOpenCollab: () -> Unit,
    private val selectedTypeState: MutableState<String>,
    private val priorities: List<String>,
    private val selectedPriorityState: MutableState<String>,
    private val notesTextState: MutableState<String>,
    private val isSubmittedState: MutableState<Boolean>,
) {
    /**
     * The operator modifier lets an instance be called like a composable function, for example
     * content(this) from inside a card's column.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(
                text = "\u0625\u0631\u0633\u0627\u0644 \u0627\u0633\u062a\u0641\u0633\u0627\u0631 \u0623\u0648 \u0637\u0644\u0628 \u0645\u0633\u0627\u0639\u062f\u0629 \u062a\u0634\u063a\u064a\u0644\u064a\u0629",
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
            )
            Text(
                text = "\u0633\u064a\u062a\u0645 \u062a\u0633\u062c\u064a\u0644 \u062a\u0630\u0643\u0631\u0629 \u0631\u0633\u0645\u064a\u0629 \u0648\u0625\u0634\u0639\u0627\u0631 \u0627\u0644\u0645\u0633\u0624\u0648\u0644 \u0641\u0648\u0631\u0627\u064b",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(14.dp))
            Text(
                text = "\u0646\u0648\u0639 \u0627\u0644\u0627\u0633\u062a\u0641\u0633\u0627\u0631 / \u0627\u0644\u0645\u0634\u0643\u0644\u0629:",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.height(6.dp))
            // Each type gets a full-width row. The row's click and the radio button's click both
            // write the same type, so tapping either the label or the button selects it. An empty
            // list renders no rows and leaves the type state unchanged.
            inquiryTypes.forEach { type ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { writeSelectedType(selectedTypeState, type) }
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = readSelectedType(selectedTypeState) == type,
                        onClick = { writeSelectedType(selectedTypeState, type) }
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(text = type, style = MaterialTheme.typography.bodySmall)
                }
            }
            Spacer(Modifier.height(12.dp))
            Text(
                text = "\u0645\u0633\u062a\u0648\u0649 \u0627\u0644\u0623\u0648\u0644\u0648\u064a\u0629:",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Chips share one spaced row with no wrapping. Tapping a chip only ever sets the
                // priority, so once one is picked, tapping it again does not clear it.
                priorities.forEach { priority ->
                    FilterChip(
                        selected = readSelectedPriority(selectedPriorityState) == priority,
                        onClick = { writeSelectedPriority(selectedPriorityState, priority) },
                        label = { Text(priority) }
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            // The field is fully controlled: each edit writes notesTextState, and the displayed
            // value is read back from it. Without the write in onValueChange, typing would not
            // appear. minLines and maxLines keep the field between three and five lines tall.
            OutlinedTextField(
                value = readNotes(notesTextState),
                onValueChange = { writeNotes(notesTextState, it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("\u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0627\u0633\u062a\u0641\u0633\u0627\u0631") },
                placeholder = { Text("\u0627\u0643\u062a\u0628 \u0627\u0644\u062a\u0641\u0627\u0635\u064a\u0644 \u0647\u0646\u0627") },
                maxLines = 5,
                minLines = 3,
                shape = RoundedCornerShape(12.dp)
            )
            Spacer(Modifier.height(14.dp))
            Button(
                onClick = {
                    if (readNotes(notesTextState).isBlank()) {
                        // isBlank treats whitespace-only notes, such as "   ", as empty, so the
                        // toast appears and nothing is submitted. Type and priority are passed on
                        // without any check.
                        Toast.makeText(
                            context,
                            "\u064a\u0631\u062c\u0649 \u0643\u062a\u0627\u0628\u0629 \u062a\u0641\u0627\u0635\u064a\u0644 \u0627\u0644\u0627\u0633\u062a\u0641\u0633\u0627\u0631 \u0623\u0648\u0644\u0627\u064b",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // Submit, clear the notes, then hand over to the collaboration view
                        onSubmitInquiry(
                            readSelectedType(selectedTypeState),
                            readSelectedPriority(selectedPriorityState),
                            readNotes(notesTextState)
                        )
                        // The callback has already received the notes string, so clearing the
                        // state afterwards does not change what was submitted. It only empties the
                        // field for the next inquiry.
                        writeNotes(notesTextState, "")
                        onOpenCollab()
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text("\u0625\u0631\u0633\u0627\u0644")
            }
            // The banner depends only on isSubmittedState, which this class reads but never
            // writes. Pressing submit does not show it by itself.
            if (readSubmitted(isSubmittedState)) {
                Spacer(Modifier.height(10.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Text(
                        text = "\u062a\u0645 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0627\u0633\u062a\u0641\u0633\u0627\u0631 \u0628\u0646\u062c\u0627\u062d",
                        modifier = Modifier.padding(12.dp)
                    )
                }
            }
        }
    }

    /**
     * Reading state.value during composition subscribes this composable to that state. A write
     * from a click handler then triggers recomposition of the parts that read it.
     */
    private fun readSelectedType(state: MutableState<String>): String = state.value

    private fun writeSelectedType(state: MutableState<String>, value: String) {
        state.value = value
    }

    private fun readSelectedPriority(state: MutableState<String>): String = state.value

    private fun writeSelectedPriority(state: MutableState<String>, value: String) {
        state.value = value
    }

    private fun readNotes(state: MutableState<String>): String = state.value

    private fun writeNotes(state: MutableState<String>, value: String) {
        state.value = value
    }

    /**
     * Read only inside composition, so a change to the flag shows or hides the banner on the next
     * recomposition.
     */
    private fun readSubmitted(state: MutableState<Boolean>): Boolean = state.value
}
