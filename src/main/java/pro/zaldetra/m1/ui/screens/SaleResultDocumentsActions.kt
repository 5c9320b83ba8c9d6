/*
 * Draws the signed-document proof section for a sale result from state and launchers the caller
 * supplies: a heading, a success line while proofAttachedSuccess is true, an error line while
 * proofError holds text, and a row of camera and gallery buttons. The class only reads these
 * states and starts launchers, and the results go to the callbacks registered with each launcher.
 * It is called like a composable function through its operator invoke.
 */
package pro.zaldetra.m1.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Section for attaching the signed document: status messages plus
 * camera and gallery buttons.
 */
internal class SaleResultDocumentsActions(
    private val proofAttachedSuccess: MutableState<Boolean>,
    private val proofError: MutableState<String?>,
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val isUploadingProof: MutableState<Boolean>,
    private val pendingPhotoFile: MutableState<File?>
) {
    /**
     * Called as instance() inside a composable. Each recomposition rereads the MutableState
     * values, so a change to the success flag, the error text or the upload flag redraws this
     * section.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = "تصوير / إرفاق المستند الموقّع",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold
            )
            // success
            if (proofAttachedSuccess.value) {
                // Shown only while proofAttachedSuccess is true. Nothing here resets the flag, so
                // the line stays until other code changes it.
                Text(
                    text = "تم حفظ وتوثيق صورة استلام العميل بنجاح ✓",
                    color = Color(0xFF059669),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )
            }
            // error
            val errorText = proofError.value
            // The error is copied into a local first because a MutableState's value property
            // cannot be smart-cast. A null error shows nothing, while an empty string still adds
            // an empty Text.
            if (errorText != null) {
                Text(
                    text = errorText,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The CAMERA permission is checked on every click, not once, so a grant or revoke
                // made in system settings takes effect on the next tap.
                Button(
                    onClick = {
                        val hasPerm = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        if (hasPerm) {
                            // pendingPhotoFile is only passed through here, and this class never
                            // reads or writes it itself.
                            launchCameraCapture(context, cameraLauncher, pendingPhotoFile)
                        } else {
                            // This branch only requests the permission and does not open the
                            // camera on this click. The grant result goes to the callback
                            // registered with cameraPermissionLauncher.
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        }
                    },
                    enabled = !isUploadingProof.value,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    // Receives the state object rather than its value, so the content reads the
                    // upload flag itself.
                    SaleResultCameraButtonContent(isUploadingProof)
                }
                OutlinedButton(
                    onClick = { galleryLauncher.launch("image/*") },
                    enabled = !isUploadingProof.value,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    SaleResultGalleryButtonContent()
                }
            }
        }
    }
}
