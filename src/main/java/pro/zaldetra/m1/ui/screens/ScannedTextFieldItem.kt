package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Multi-line field holding the scanned text, at least 100dp tall. */
@Composable
internal fun LazyItemScope.ScannedTextFieldItem(scannedText: MutableState<String>, label: @Composable () -> Unit) = OutlinedTextField(
    value = scannedText.value,
    onValueChange = { scannedText.value = it },
    label = label,
    modifier = Modifier.fillMaxWidth().heightIn(min = 100.dp)
)
