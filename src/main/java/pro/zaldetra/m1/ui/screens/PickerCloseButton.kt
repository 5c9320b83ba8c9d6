/*
 * Renders a text button whose only effect is setting showBtPicker to false, hiding whatever the
 * caller shows while that flag is true.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class PickerCloseButton(
    private val showBtPicker: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // With no keys, the holder is captured once, on first composition.
        val actualOnClick =
            remember {
                {
                    showBtPicker.value = false
                }
            }
        TextButton(
            onClick = actualOnClick,
            content = { PickerCloseButtonLabel() },
        )
    }
}
