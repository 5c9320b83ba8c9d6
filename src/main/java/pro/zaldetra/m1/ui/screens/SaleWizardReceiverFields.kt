/*
 * Shows a bold heading above two single-line outlined text fields whose text lives in MutableState
 * objects owned by the caller, so the typed values survive recomposition and the caller can read
 * them later. Each edit is written straight back into its state, and the field then recomposes
 * with that value.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun SaleWizardReceiverFields(
    receiverName: MutableState<String>,
    receiverPhone: MutableState<String>,
) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Text("بيانات المستلم (اختياري)", fontWeight = FontWeight.Bold, fontSize = 14.sp)
        // Every edit is stored as typed, with no trimming or length check, so clearing the field
        // leaves an empty string in receiverName.
        OutlinedTextField(value = receiverName.value, onValueChange = { receiverName.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("الاسم") }, leadingIcon = { Text("مندوب / مراجع") }, singleLine = true, shape = RoundedCornerShape(12.dp))
        // The phone keyboard type only changes the soft keyboard layout and does not filter input,
        // so pasted letters still reach receiverPhone. The leading slot holds a plain Text, not an
        // icon.
        OutlinedTextField(value = receiverPhone.value, onValueChange = { receiverPhone.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("الجوال") }, leadingIcon = { Text("05...") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), singleLine = true, shape = RoundedCornerShape(12.dp))
    }
}
