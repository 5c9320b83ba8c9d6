/*
 * One-argument handler that writes the chosen preview string into shared state, replacing the
 * preview that was selected before.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

internal class SelectFullImagePreview(
    private val selectedFullImagePreview: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(preview: String) {
        selectedFullImagePreview.value = preview
    }
}
