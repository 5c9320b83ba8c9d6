/*
 * Single-line, full-width HSE title field as a lazy-list item, writing straight into titleInput,
 * which enables the submit button and is cleared after submitting.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class HseTitleField(
    private val titleInput: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        OutlinedTextField(
            value = titleInput.value,
            onValueChange = remember { { titleInput.value = it } },
            label = { Text("العنوان") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
