/*
 * Renders the submit button of the HSE create dialog and reads every form field from shared
 * MutableState at click time. A click sends the fields to onSubmitEvent, closes the dialog and
 * clears the free-text fields. Kind, severity and site keep their values for the next entry.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.ui.components.PlantPickerOption

internal class HseSubmitButton(
    private val siteOptions: List<PlantPickerOption>,
    private val onSubmitEvent: (String, String, String, String, String?, String?, Double?, Double?, String?) -> Unit,
    private val selectedSiteId: MutableState<String>,
    private val titleInput: MutableState<String>,
    private val readingValueInput: MutableState<String>,
    private val kindInput: MutableState<String>,
    private val severityInput: MutableState<String>,
    private val descInput: MutableState<String>,
    private val readingParamInput: MutableState<String>,
    private val actionsInput: MutableState<String>,
    private val showCreateDialog: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Button(
            onClick = remember(onSubmitEvent, selectedSiteId) {
                {
                    // Text that is not a number, blank included, becomes a null reading.
                    val rv = readingValueInput.value.toDoubleOrNull()
                    onSubmitEvent(
                        // Falls back to the default site when none is picked
                        selectedSiteId.value.ifBlank { "site-renewable" },
                        kindInput.value,
                        titleInput.value,
                        severityInput.value,
                        descInput.value.ifBlank { null },
                        readingParamInput.value.ifBlank { null },
                        rv,
                        null,
                        actionsInput.value.ifBlank { null },
                    )
                    showCreateDialog.value = false
                    titleInput.value = ""; descInput.value = ""; readingParamInput.value = ""; readingValueInput.value = ""; actionsInput.value = ""
                }
            },
            enabled = titleInput.value.isNotBlank() && (selectedSiteId.value.isNotBlank() || siteOptions.isEmpty()),
        ) { Text("حفظ السجل") }
    }
}
