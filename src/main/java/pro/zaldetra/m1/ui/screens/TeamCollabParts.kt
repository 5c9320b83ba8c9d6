/*
 * Helpers of the team collaboration pieces: the header's round buttons and advisor banner, a
 * channel chip, the operation filter chip and its label, a recipient card (short and with its
 * chat and call buttons), a field action card, and the permission-guarded starts of the camera,
 * the gallery, the location share, a call and a voice message's playback.
 */
package pro.zaldetra.m1.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.data.TeamChannel
import pro.zaldetra.m1.ui.AppUiState

/**
 * Returns the icon as a composable lambda instead of drawing it, so a caller can use it as a
 * button's content slot and set the size itself; the Box fills that slot and centres the icon, and
 * description becomes the icon's accessibility label.
 */
private fun roundIcon(icon: ImageVector, description: String): @Composable () -> Unit = {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Icon(icon, contentDescription = description) }
}

/**
 * Each call builds a new lambda; the three buttons differ only in their icon and accessibility
 * label.
 */
internal fun teamDirectoryButtonContent() = roundIcon(Icons.Default.Contacts, "دليل الفريق")
internal fun directChatButtonContent() = roundIcon(Icons.Default.Chat, "محادثة خاصة")
internal fun videoCallButtonContent() = roundIcon(Icons.Default.Videocam, "مكالمة فيديو")

/**
 * The icon gets a null content description because the bold text beside it already names the
 * banner.
 */
internal fun liveAdvisorBannerContent(): @Composable () -> Unit = {
    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(Icons.Default.GraphicEq, contentDescription = null)
        Text("المستشار الصوتي المباشر", fontWeight = FontWeight.Bold)
    }
}

/** The channel at index, marked when it is the selected one; a tap selects it. */
@Composable
internal fun LazyItemScope.TeamChannelItem(channels: List<TeamChannel>, state: AppUiState, onSelectChannel: (String) -> Unit, index: Int) {
    // index must be within the bounds of channels, or the lookup throws.
    val channel = channels[index]
    // The chip is selected only when its id equals state.selectedChannelId exactly. A tap only
    // passes the id to onSelectChannel, and the chip stays unselected until the new state comes
    // back.
    FilterChip(selected = state.selectedChannelId == channel.id, onClick = { onSelectChannel(channel.id) }, label = { Text(channel.name) })
}

/** The operation filter chip at index: the same chip as OperationFilterItem. */
@Composable
internal fun LazyItemScope.OperationFilterChip(filters: List<Pair<String, String>>, state: AppUiState, onSetOperationFilter: (String) -> Unit, index: Int) =
    OperationFilterItem(filters, state, onSetOperationFilter)(this, index)

/**
 * Wrapped as a lambda so it fits a chip's label slot directly.
 */
internal fun OperationFilterLabel(label: String): @Composable () -> Unit = { Text(label) }

@Composable
internal fun RecipientCardContent(name: String, jobAr: String) {
    // The short card: the name in bold, then the job line only when jobAr has non-whitespace text,
    // so a blank job adds no empty row.
    Column(Modifier.padding(10.dp)) {
        Text(name, fontWeight = FontWeight.Bold)
        if (jobAr.isNotBlank()) Text(jobAr, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A colleague with a private chat (which closes the directory) and a video call. */
@Composable
internal fun RecipientCardContent(
    recipientName: String, recipientJob: String, recipientDept: String, onCreateDirectPrivateChannel: (String, String, String) -> Unit,
    context: Context, onStartVideoCall: (String) -> Unit, launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    showTeamDirectoryDialog: MutableState<Boolean>, pendingCallParticipant: MutableState<String?>,
) {
    // The text column takes weight(1f), so it gets the row's leftover width and the two buttons
    // stay at the end.
    Row(Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(recipientName, fontWeight = FontWeight.Bold)
            // Blank parts are dropped before joining. A job "Sales" with a blank department gives
            // just "Sales", with no stray separator. When both are blank, the line is empty.
            Text(listOf(recipientJob, recipientDept).filter { it.isNotBlank() }.joinToString(" • "), style = MaterialTheme.typography.bodySmall)
        }
        // The directory flag is cleared before the chat is created. The third argument is always
        // an empty string here, so recipientDept is shown but never passed on.
        IconButton(onClick = {
            showTeamDirectoryDialog.value = false
            onCreateDirectPrivateChannel(recipientName, recipientJob, "")
        }) { Icon(Icons.Default.Chat, contentDescription = "محادثة مع $recipientName") }
        // The call goes through the permission check. When the camera or microphone is missing,
        // the name waits in pendingCallParticipant for the launcher's result callback.
        IconButton(onClick = { requestCallPermissionsAndStart(context, onStartVideoCall, launcher, pendingCallParticipant, recipientName) }) {
            Icon(Icons.Default.Videocam, contentDescription = "اتصال بـ $recipientName")
        }
    }
}

@Composable
internal fun FieldActionCard(icon: ImageVector, color: Color, bgColor: Color, title: String, subtitle: String, onClick: () -> Unit) {
    // clickable sits on the whole Surface, so any point of the card triggers onClick, not just the
    // icon or text.
    Surface(Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(12.dp), color = bgColor) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Icon(icon, contentDescription = null, tint = color)
            Column {
                Text(title, fontWeight = FontWeight.Bold)
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/**
 * A permission counts only when the check returns PERMISSION_GRANTED; any other result is treated
 * as not granted.
 */
private fun granted(context: Context, permission: String) = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/**
 * A video call needs both the camera and the microphone; the same array is checked and then
 * requested.
 */
private val CALL_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

/** Starts the call with name when the camera and microphone are allowed; else asks, keeping name for when they are. */
internal fun requestCallPermissionsAndStart(
    context: Context, onStartVideoCall: (String) -> Unit, launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingCallParticipant: MutableState<in String>, name: String,
) {
    // all needs every entry, so with only the camera granted, both permissions are requested
    // again. The name is stored before launch so that the result callback can read it.
    if (CALL_PERMISSIONS.all { granted(context, it) }) onStartVideoCall(name)
    else {
        pendingCallParticipant.value = name
        launcher.launch(CALL_PERMISSIONS)
    }
}

internal fun requestCameraAndLaunch(context: Context, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>) {
    // TakePicturePreview takes no input, hence the null. When the permission is missing, only the
    // request runs, and opening the camera is left to that launcher's result callback.
    if (granted(context, Manifest.permission.CAMERA)) cameraLauncher.launch(null) else permissionLauncher.launch(Manifest.permission.CAMERA)
}

internal fun safeLaunchGallery(galleryLauncher: ManagedActivityResultLauncher<String, Uri?>, context: Context) {
    runCatching { galleryLauncher.launch("image/*") }.onFailure { Toast.makeText(context, "تعذر فتح المعرض", Toast.LENGTH_SHORT).show() }
}

/** Sends the last known position as a map link, asking for the location permission first when needed. */
internal fun requestLocationAndShare(context: Context, launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, onSendMessage: (String) -> Unit) {
    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    // Either fine or coarse location is enough. When neither is granted, the request is launched
    // and the function returns, so sharing continues only if the launcher's callback calls this
    // again.
    if (permissions.none { granted(context, it) }) {
        launcher.launch(permissions)
        return
    }
    // The manager is fetched inside this method and not kept, so each share asks for it afresh.
    val manager = context.getSystemService(LocationManager::class.java)
    val location = runCatching {
        // getProviders(true) lists only enabled providers. The first one with a non-null last
        // known position is used, and no fresh fix is requested. Any exception, such as a
        // SecurityException, becomes null.
        manager.getProviders(true).firstNotNullOfOrNull { provider -> manager.getLastKnownLocation(provider) }
    }.getOrNull()
    // With no position, only a toast appears and nothing is sent. Otherwise latitude 30.0444 and
    // longitude 31.2357 become a link ending in ?q=30.0444,31.2357.
    if (location == null) Toast.makeText(context, "لم يتحدد الموقع بعد", Toast.LENGTH_SHORT).show()
    else onSendMessage("📍 موقعي: https://maps.google.com/?q=${location.latitude},${location.longitude}")
}

/** Plays msgId's audio (fetched with the session) in the one shared player; tapping the message that plays stops it. */
internal fun playAudio(context: Context, currentlyPlayingMsgId: MutableState<String?>, activeMediaPlayer: MutableState<MediaPlayer?>, msgId: String, audioUri: String?) {
    // This is read before the reset below clears currentlyPlayingMsgId.
    val wasPlaying = currentlyPlayingMsgId.value == msgId
    // Whatever message the current player holds is stopped and released, so the state never holds
    // more than one player. stop is wrapped because it throws IllegalStateException in some player
    // states, and release must still run.
    activeMediaPlayer.value?.let { runCatching { it.stop() }; it.release() }
    activeMediaPlayer.value = null
    currentlyPlayingMsgId.value = null
    // This makes a tap a toggle: tapping the message that is playing ends here with nothing
    // playing. A null or blank uri also just stops any playback.
    if (wasPlaying || audioUri.isNullOrBlank()) return
    // The states are set only after start succeeds. A failure anywhere in the setup leaves both
    // cleared and shows a toast.
    runCatching {
        MediaPlayer().apply {
            // The session cookies for audioUri travel as a Cookie header, so the audio request
            // carries the same session as the app's other calls.
            setDataSource(context, Uri.parse(audioUri), mapOf("Cookie" to ApiClient.getInstance(context).cookiesFor(audioUri)))
            // On natural completion the player releases itself and clears both states, so the
            // message's icon returns to play.
            setOnCompletionListener { player -> player.release(); activeMediaPlayer.value = null; currentlyPlayingMsgId.value = null }
            // prepare is synchronous and blocks the calling thread until the source is ready to
            // start.
            prepare()
            start()
        }
    }.onSuccess { activeMediaPlayer.value = it; currentlyPlayingMsgId.value = msgId }
        .onFailure { Toast.makeText(context, "تعذر تشغيل الرسالة الصوتية", Toast.LENGTH_SHORT).show() }
}
