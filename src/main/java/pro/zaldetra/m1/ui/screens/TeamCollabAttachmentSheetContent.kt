/*
 * Builds the scrollable body of a bottom sheet that offers field actions: attaching a document
 * card, taking a camera photo, picking from the gallery, recording video, sharing location,
 * tagging the message with an operation, and opening the live voice advisor. The caller supplies
 * the state flags, activity-result launchers and callbacks, and the class only wires each card's
 * tap to them. Every tap sets showAttachmentSheet to false before anything else runs, so choosing
 * any action also dismisses the sheet. Video and tagging do not act here; they set a second
 * MutableState flag, which hands control to a dialog that the owner of that flag shows.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.Tag
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.amber500
import pro.zaldetra.m1.ui.theme.emerald600

// Content of the attachment / field-operations bottom sheet
internal class TeamCollabAttachmentSheetContent(
    private val showAttachmentSheet: MutableState<Boolean>,
    private val onOpenDocPicker: () -> Unit,
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Void?, android.graphics.Bitmap?>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val onSendMessage: (String) -> Unit,
    private val locationPermissionsLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val state: AppUiState,
    private val onOpenWebModule: (String, String) -> Unit,
    private val showVideoAttachDialog: MutableState<Boolean>,
    private val showOperationTagDialog: MutableState<Boolean>
) {
    /**
     * Builds the sheet body on each call; the ColumnScope passed in goes unused, because the
     * layout is wrapped in its own Column.
     */
    @Composable
    operator fun invoke(sheetScope: androidx.compose.foundation.layout.ColumnScope) {
        // The vertical scroll keeps all seven cards reachable when the sheet is shorter than the
        // list, such as on small screens or in landscape.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            // SpaceBetween pushes the title block and the close button to opposite ends of the
            // full-width row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = "أدوات الإرسال والعمليات الميدانية",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    Text(
                        text = "توثيق مباشر لشحنات التوريد والمخازن ومواقع التسليم",
                        style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                    )
                }
                // Closing only flips the shared flag to false; the sheet disappears when the
                // composable that owns showAttachmentSheet reacts to the change.
                IconButton(onClick = { showAttachmentSheet.value = false }) {
                    Icon(Icons.Default.Close, "إغلاق")
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            
            // Spaces the cards 10.dp apart. Each card tints its background with its own accent
            // colour at 15% alpha, so the icon colour and its backdrop always match.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Closes the sheet, then calls onOpenDocPicker; choosing the document and handling
                // the result happen wherever that callback leads.
                FieldActionCard(
                    icon = Icons.Default.Description,
                    color = amber500,
                    bgColor = amber500.copy(alpha = 0.15f),
                    title = "إرفاق بطاقة مستند تنفيذي",
                    subtitle = "أمر توريد، أمر شراء، فاتورة، أو محضر استلام مع طلب اعتماد",
                    onClick = {
                        showAttachmentSheet.value = false
                        onOpenDocPicker()
                    }
                )
                
                // Hands over both the permission launcher and the camera launcher, so
                // requestCameraAndLaunch can request the camera permission or start the capture;
                // which of the two runs is decided inside that function, not here.
                FieldActionCard(
                    icon = Icons.Default.PhotoCamera,
                    color = amber500,
                    bgColor = amber500.copy(alpha = 0.15f),
                    title = "تصوير فحص بالكاميرا",
                    subtitle = "التقاط صورة مباشرة للبضاعة، العينات، أو حالة الشاحنة",
                    onClick = {
                        showAttachmentSheet.value = false
                        requestCameraAndLaunch(context, cameraPermissionLauncher, cameraLauncher)
                    }
                )

                // The gallery launcher takes a String input and returns a single Uri?, and it is
                // launched through safeLaunchGallery rather than called directly.
                FieldActionCard(
                    icon = Icons.Default.AttachFile,
                    color = Color(0xFF3B82F6),
                    bgColor = Color(0xFF3B82F6).copy(alpha = 0.15f),
                    title = "إرفاق صورة أو مستند",
                    subtitle = "رفع صور الفواتير، بوالص الشحن، وإيصالات الاستلام",
                    onClick = {
                        showAttachmentSheet.value = false
                        safeLaunchGallery(galleryLauncher, context)
                    }
                )

                // ── Video on site ──────────────────────────────
                FieldActionCard(
                    icon = Icons.Default.Videocam,
                    color = Color(0xFF8B5CF6),
                    bgColor = Color(0xFF8B5CF6).copy(alpha = 0.15f),
                    title = "تسجيل مقطع فيديو ميداني",
                    subtitle = "توثيق تفريغ الحاويات ومطابقة بوليصة النقل بالصوت والصورة",
                    onClick = {
                        showAttachmentSheet.value = false
                        showVideoAttachDialog.value = true
                    }
                )
                
                // Location sharing gets the same onSendMessage callback that the sheet was given,
                // along with the multi-permission launcher whose result maps each permission name
                // to whether it was granted.
                FieldActionCard(
                    icon = Icons.Default.LocationOn,
                    color = emerald600,
                    bgColor = emerald600.copy(alpha = 0.15f),
                    title = "مشاركة الموقع الجغرافي (GPS)",
                    subtitle = "إرسال إحداثيات موقع العميل أو المستودع للتوريد بدقة",
                    onClick = {
                        showAttachmentSheet.value = false
                        requestLocationAndShare(context, locationPermissionsLauncher, onSendMessage)
                    }
                )
                
                // The subtitle changes once a tag is set. When currentOperationTagType is
                // non-null, it shows that type and the tag code in brackets. A null code becomes
                // an empty string, so type "PO" with no code shows "PO ()". When the type is null,
                // the code is never shown, even if it is set.
                FieldActionCard(
                    icon = Icons.Default.Tag,
                    color = Color(0xFFF97316),
                    bgColor = Color(0xFFF97316).copy(alpha = 0.15f),
                    title = "ربط الرسالة بعملية توريد / شراء",
                    subtitle = if (state.currentOperationTagType != null) {
                        "مرتبطة حالياً بـ: ${state.currentOperationTagType} (${state.currentOperationTagCode ?: ""})"
                    } else {
                        "تخصيص الرسالة لأمر توريد (SO)، أمر شراء (PO)، أو إذن مخزن"
                    },
                    onClick = {
                        showAttachmentSheet.value = false
                        showOperationTagDialog.value = true
                    }
                )
                
                // Opens a web module with a path and a display title instead of a native screen;
                // the mode=live query parameter is part of the path passed through.
                FieldActionCard(
                    icon = Icons.Default.RecordVoiceOver,
                    color = emerald600,
                    bgColor = emerald600.copy(alpha = 0.15f),
                    title = "المستشار الصوتي المباشر",
                    subtitle = "مكالمة صوتية فورية مع المستشار الذكي لتحليل العمليات والدفاتر",
                    onClick = {
                        showAttachmentSheet.value = false
                        onOpenWebModule("/app/advisor?mode=live", "المستشار الصوتي المباشر")
                    }
                )
            }
            // Leaves 24.dp of blank space after the last card, so the advisor card does not sit
            // flush against the bottom edge of the sheet.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
