/*
 * Edits the signed-in user's name, e-mail and phone. The fields start from the session's profile
 * and are sent together on save; the dialog stays open while saving and shows a failure.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.UserProfile

@Composable
fun ProfileEditDialog(
    session: UserProfile?,
    isLoading: Boolean,
    isSaving: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onSave: (name: String, email: String, phone: String) -> Unit,
) {
    var name by remember(session) { mutableStateOf(session?.name.orEmpty()) }
    var email by remember(session) { mutableStateOf(session?.email.orEmpty()) }
    var phone by remember(session) { mutableStateOf(session?.phone.orEmpty()) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("تعديل الملف الشخصي") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                if (isLoading) CircularProgressIndicator()
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("الاسم") }, singleLine = true)
                OutlinedTextField(value = email, onValueChange = { email = it }, label = { Text("البريد الإلكتروني") }, singleLine = true)
                OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("الهاتف") }, singleLine = true)
                error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(onClick = { onSave(name.trim(), email.trim(), phone.trim()) }, enabled = !isSaving && !isLoading) {
                Text(if (isSaving) "جارٍ الحفظ…" else "حفظ")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } },
    )
}
