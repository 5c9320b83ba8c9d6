/*
 * Saves a recipient's delivery signature for one message when the button is pressed. It builds a
 * signature string from the signer name and phone-or-ID fields, stores it under the message ID in
 * the shared signed-messages map, clears the active sign operation and confirms with a short
 * toast.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.theme.Amber500

/**
 * زر حفظ توقيع المستلم على الرسالة
 */
@Composable
fun TeamCollabSignButton(
    targetMsgId: String,
    context: Context,
    signerName: MutableState<String>,
    signerPhoneOrId: MutableState<String>,
    signedMessages: MutableState<Map<String, String>>,
    activeSignOperationMsgId: MutableState<String?>
) {
    Button(
        onClick = remember(targetMsgId, context) {
            {
                val finalName = if (signerName.value.isNotBlank()) signerName.value else "السائق / المستلم الميداني"
                // With a blank name the fixed field-recipient label is used, and with a blank ID
                // there are no parentheses, so name Ali with ID 55 yields "Ali (55)" while a blank
                // ID yields "Ali " with a trailing space.
                val finalId = if (signerPhoneOrId.value.isNotBlank()) "(${signerPhoneOrId.value})" else ""
                val combinedSignature = "$finalName $finalId"

                // A new map is assigned rather than changed in place so the state holder sees the
                // change; signing the same message again replaces its earlier signature.
                signedMessages.value = signedMessages.value + (targetMsgId to combinedSignature)
                activeSignOperationMsgId.value = null

                Toast.makeText(context, "تم حفظ توقيع المستلم بنجاح واعتماد إيصال التسليم", Toast.LENGTH_SHORT).show()
            }
        },
        colors = ButtonDefaults.buttonColors(containerColor = Amber500)
    ) {
        Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
        Spacer(Modifier.width(4.dp))
        Text("حفظ اعتماد الاستلام", fontWeight = FontWeight.Bold, color = Color.White)
    }
}
