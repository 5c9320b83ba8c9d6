/*
 * The team collaboration tab: the header (channels, operation filters, directory, private chat,
 * call), the selected channel's messages and the composer with its field tools (document card,
 * camera, gallery, video, location, operation tag, voice note). A message tagged with an operation
 * offers the operation's actions, each kept to the role that handles that kind of operation; a
 * document card offers the actions its document still allows. While a call is on, the call screen
 * shows instead.
 */
package pro.zaldetra.m1.ui.screens

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.data.DocCardData
import pro.zaldetra.m1.data.TeamMessage
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.OperationDetails
import pro.zaldetra.m1.ui.OperationLookup
import pro.zaldetra.m1.ui.components.docStatusLabel
import pro.zaldetra.m1.ui.components.docTypeLabel

/** Each operation tag: the kind of operation it is (as OperationLookup knows it) and the tab of its document. */
private val OPERATIONS = mapOf(
    "SO" to ("sales_order" to AppNavTab.SALES),
    "PO" to ("purchase_order" to AppNavTab.PURCHASING),
    "GRN" to ("goods_receipt" to AppNavTab.INVENTORY),
    "INV" to ("invoice" to AppNavTab.FINANCE),
)

/**
 * Roles in this set pass the authorization check for every operation kind, whatever role the kind
 * is assigned to.
 */
private val MANAGERS = setOf("OWNER", "COMPANY_ADMIN", "GENERAL_MANAGER")

/** A MutableState whose value is read from state and written through a callback. */
private fun <T> hoisted(current: T, onChange: (T) -> Unit) = object : MutableState<T> {
    // The getter returns the current value captured when the holder was built. A write therefore
    // calls onChange but is not read back until recomposition builds a new holder from the updated
    // state.
    override var value: T
        get() = current
        set(v) = onChange(v)
    // Destructuring gives the same captured value and callback, so (value, setter) behaves like
    // the getter and setter.
    override fun component1() = current
    override fun component2(): (T) -> Unit = onChange
}

/** A new file in the cache folder that the app's FileProvider shares. */
private fun cacheFile(context: Context, name: String) = File(context.cacheDir, "proofs").apply { mkdirs() }.let { File(it, name) }

/**
 * Shows the call screen and nothing else while a call is active. Otherwise it shows the header,
 * the message list and the composer. All dialogs and the attachment sheet are driven by local
 * remembered flags, except the private chat dialog, which follows the state held outside this
 * screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamCollabScreen(
    state: AppUiState,
    onSelectChannel: (String) -> Unit,
    onSendMessage: (String) -> Unit,
    onSendVoiceNote: (Int, String) -> Unit,
    onSendVideoClip: (String) -> Unit,
    onSendImage: (String, String) -> Unit,
    onSetOperationFilter: (String) -> Unit,
    onSetOperationTag: (String, String) -> Unit,
    onSetDirectChatDialogVisible: (Boolean) -> Unit,
    onCreateDirectPrivateChannel: (String, String, String) -> Unit,
    onStartVideoCall: (String) -> Unit,
    onEndVideoCall: () -> Unit,
    onToggleMute: () -> Unit,
    onToggleVideo: () -> Unit,
    onRequestAction: (String, String) -> Unit,
    onOpenDocumentTab: (AppNavTab) -> Unit,
    onOpenDocActionModal: (String, String, String, DocCardData) -> Unit,
    onOpenDocPicker: () -> Unit,
    onOpenWebModule: (String, String) -> Unit,
) {
    // It returns before any remember or launcher call, so none of the screen below is composed
    // during a call.
    if (state.isLiveVideoCallActive) {
        CallScreen(state, onEndVideoCall, onToggleMute, onToggleVideo)
        return
    }
    val context = LocalContext.current
    // A missing profile gives an empty role, which is not in MANAGERS.
    val role = state.userProfile?.role.orEmpty()
    // The Unit key runs this once each time the screen enters composition, including after a call
    // ends. It re-selects the channel that is already selected.
    LaunchedEffect(Unit) { onSelectChannel(state.selectedChannelId) }

    val showTeamDirectoryDialog = remember { mutableStateOf(false) }
    val showAttachmentSheet = remember { mutableStateOf(false) }
    val showVideoAttachDialog = remember { mutableStateOf(false) }
    val showOperationTagDialog = remember { mutableStateOf(false) }
    val showVideoPlayerDialog = remember { mutableStateOf<TeamMessage?>(null) }
    val selectedFullImagePreview = remember { mutableStateOf<String?>(null) }
    val activePrintReceiptMsg = remember { mutableStateOf<TeamMessage?>(null) }
    val activeSignOperationMsgId = remember { mutableStateOf<String?>(null) }
    // The approved, rejected and received sets and the signer map are keyed by message id. They
    // live only in remembered state, so the marks vanish when the screen leaves composition and
    // are never read from the messages themselves.
    val approvedMessages = remember { mutableStateOf(setOf<String>()) }
    val rejectedMessages = remember { mutableStateOf(setOf<String>()) }
    val receivedMessages = remember { mutableStateOf(setOf<String>()) }
    // Maps a message id to the signer text that the receipt and the operation line show.
    val signedMessages = remember { mutableStateOf(mapOf<String, String>()) }
    // The playing id and the player are one pair for the whole list, so every voice row reads and
    // replaces the same player.
    val currentlyPlayingMsgId = remember { mutableStateOf<String?>(null) }
    val activeMediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // Adapts the state flag to a MutableState; writing false or true calls
    // onSetDirectChatDialogVisible.
    val showDirectChatDialog = hoisted(state.showDirectChatDialog, onSetDirectChatDialogVisible)

    // The header's call launcher reads this name in its result callback; it starts empty rather
    // than null.
    val pendingCallParticipant = remember { mutableStateOf("") }
    // The call starts only when every returned permission is true; a denial does nothing.
    val callPermissionsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.all { it }) onStartVideoCall(pendingCallParticipant.value)
    }
    // The team directory has its own pending name and launcher. While the name is null, that
    // launcher's callback starts no call.
    val pendingRecipientCall = remember { mutableStateOf<String?>(null) }
    val recipientCallLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        pendingRecipientCall.value?.let { if (granted.values.all { ok -> ok }) onStartVideoCall(it) }
    }
    // TakePicturePreview returns a small bitmap, or null when the user cancels; a cancel sends
    // nothing.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap: Bitmap? ->
        if (bitmap != null) {
            val file = cacheFile(context, "photo_${System.currentTimeMillis()}.jpg")
            // The photo is written as JPEG at quality 85, and use closes the stream even if
            // compressing throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            // The image is sent with an empty first argument and the cached file's path.
            onSendImage("", file.path)
        }
    }
    // A grant opens the camera right away; a denial does nothing.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) cameraLauncher.launch(null)
    }
    // Copies a content uri into the cache so the sender gets a plain file path. A null stream or
    // any I/O failure returns null, and the caller then sends nothing.
    fun copyToCache(uri: Uri, name: String): File? = runCatching {
        cacheFile(context, name).also { file -> context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } } }
    }.getOrNull()
    // A cancelled pick gives a null uri, and nothing is copied or sent.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { copyToCache(it, "image_${System.currentTimeMillis()}.jpg") }?.let { onSendImage("", it.path) }
    }
    // This is lateinit because the callback passes the launcher back to requestLocationAndShare,
    // and the launcher exists only after rememberLauncherForActivityResult returns.
    lateinit var locationPermissionsLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
    // any matches the rule in requestLocationAndShare that either fine or coarse location is
    // enough.
    locationPermissionsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.any { it }) requestLocationAndShare(context, locationPermissionsLauncher, onSendMessage)
    }
    // CaptureVideo reports only a Boolean, so the target file is kept here from before the launch,
    // so that the callback can find it.
    val pendingVideo = remember { mutableStateOf<File?>(null) }
    // The clip is sent only when the capture reports success and the file is non-empty. A cancel
    // leaves an empty file and sends nothing.
    val videoCaptureLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { saved ->
        pendingVideo.value?.takeIf { saved && it.length() > 0 }?.let { onSendVideoClip(it.path) }
    }
    // A picked video is copied to a timestamped .mp4 in the cache before it is sent; a failed copy
    // sends nothing.
    val videoPickLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { copyToCache(it, "video_${System.currentTimeMillis()}.mp4") }?.let { onSendVideoClip(it.path) }
    }

    // The list takes weight(1f), so the header keeps its height at the top and the composer stays
    // at the bottom.
    Column(Modifier.fillMaxSize()) {
        TeamCollabHeader(
            onOpenWebModule, state.teamChannels, state, onSelectChannel, role, context, onStartVideoCall, callPermissionsLauncher,
            showTeamDirectoryDialog, showDirectChatDialog, pendingCallParticipant, onSetOperationFilter,
        )
        LazyColumn(Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The spinner shows only while loading with no messages. An error shows alongside any
            // messages. The empty text shows only once loading has finished.
            if (state.isLoadingMessages && state.teamMessages.isEmpty()) item { CircularProgressIndicator() }
            state.messagesError?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
            if (!state.isLoadingMessages && state.teamMessages.isEmpty()) item { Text("لا توجد رسائل في هذه القناة بعد", color = MaterialTheme.colorScheme.onSurfaceVariant) }
            // Keying by id keeps each row's remembered state with its message as the list changes.
            // LazyColumn throws if two messages share an id.
            items(state.teamMessages, key = { it.id }) { msg ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The sender's own messages show a fixed label instead of senderName.
                        Text("${if (msg.mine) "أنت" else msg.senderName} · ${msg.createdAt}", style = MaterialTheme.typography.labelSmall)
                        MessageBody(msg, context, currentlyPlayingMsgId, activeMediaPlayer, showVideoPlayerDialog, selectedFullImagePreview, onOpenDocActionModal)
                        // A null or unknown operationType finds no entry, so such a message gets
                        // no operation line or actions.
                        val operation = msg.operationType?.let { OPERATIONS[it] }
                        if (operation != null) {
                            val (opKind, tab) = operation
                            // For example, a PO message is of kind purchase_order. The user passes
                            // if their role equals OperationLookup.assignedRole("purchase_order")
                            // or is one of MANAGERS.
                            val authorized = role == OperationLookup.assignedRole(opKind) || role in MANAGERS
                            val restricted = RestrictedOperationToast(context, opKind)
                            // Marks come only from the local sets. A message that is approved and
                            // signed reads like "SO 1001 · معتمد · موقّع: …", with a null code
                            // shown as empty.
                            val marks = listOfNotNull(
                                "معتمد".takeIf { msg.id in approvedMessages.value }, "مرفوض".takeIf { msg.id in rejectedMessages.value },
                                "مستلم".takeIf { msg.id in receivedMessages.value }, signedMessages.value[msg.id]?.let { "موقّع: $it" },
                            )
                            Text("${msg.operationType} ${msg.operationCode.orEmpty()}" + marks.joinToString("") { " · $it" }, fontWeight = FontWeight.Bold)
                            // The row scrolls sideways because seven chips can be wider than the
                            // card.
                            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                AssistChip(onClick = ApproveOperationAction(authorized, restricted, msg, context, approvedMessages, rejectedMessages), label = { Text("اعتماد") })
                                AssistChip(onClick = RejectOperationAction(authorized, restricted, msg, context, rejectedMessages, approvedMessages), label = { Text("رفض") })
                                AssistChip(onClick = SignOperationAction(authorized, restricted, msg, activeSignOperationMsgId), label = { Text("توقيع المستلم") })
                                AssistChip(onClick = ConfirmReceiptAction(authorized, restricted, msg, context, receivedMessages), label = { Text("تأكيد الاستلام") })
                                AssistChip(onClick = PrintReceiptAction(msg, activePrintReceiptMsg), label = { Text("إيصال") })
                                AssistChip(onClick = RequestOperationAction(onRequestAction, msg.operationCode, opKind), label = { Text("طلب إجراء") })
                                // A null operationCode becomes an empty code in the
                                // OperationDetails.
                                AssistChip(onClick = OpenDocumentTabAction(OperationDetails(opKind, msg.operationCode.orEmpty(), tab), role, onOpenDocumentTab, context), label = { Text("فتح المستند") })
                            }
                        }
                    }
                }
            }
        }
        Composer(state, context, showAttachmentSheet, onSendMessage, onSendVoiceNote, onSetOperationTag)
    }

    // The sheet's content is built as a lambda and then invoked with the sheet's ColumnScope as
    // this.
    if (showAttachmentSheet.value) {
        ModalBottomSheet(onDismissRequest = { showAttachmentSheet.value = false }) {
            TeamCollabAttachmentSheetContent(
                showAttachmentSheet, onOpenDocPicker, context, cameraLauncher, cameraPermissionLauncher, galleryLauncher, onSendMessage,
                locationPermissionsLauncher, state, onOpenWebModule, showVideoAttachDialog, showOperationTagDialog,
            )(this)
        }
    }
    if (showVideoAttachDialog.value) {
        AlertDialog(
            onDismissRequest = { showVideoAttachDialog.value = false },
            title = { Text("مقطع فيديو ميداني") },
            text = {
                Column {
                    // The target file is created and stored in pendingVideo before launch, so the
                    // capture result can be matched to it. getUriForFile uses the authority
                    // packageName plus ".fileprovider" and throws when the file lies outside the
                    // provider's configured paths. That failure, like a failed launch, becomes a
                    // toast.
                    TextButton(onClick = {
                        showVideoAttachDialog.value = false
                        val file = cacheFile(context, "video_${System.currentTimeMillis()}.mp4").also { pendingVideo.value = it }
                        runCatching { videoCaptureLauncher.launch(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)) }
                            .onFailure { Toast.makeText(context, "تعذر فتح الكاميرا", Toast.LENGTH_SHORT).show() }
                    }) { Text("تسجيل بالكاميرا") }
                    // The dialog closes before the picker opens; the picker accepts any video
                    // type.
                    TextButton(onClick = { showVideoAttachDialog.value = false; videoPickLauncher.launch("video/*") }) { Text("اختيار من المعرض") }
                }
            },
            confirmButton = { TextButton(onClick = { showVideoAttachDialog.value = false }) { Text("إلغاء") } },
        )
    }
    // The dialog receives a close callback that clears its own flag; it closes after it sets a tag
    // or when it is dismissed.
    if (showOperationTagDialog.value) OperationTagDialog(state, onSetOperationTag) { showOperationTagDialog.value = false }
    if (showTeamDirectoryDialog.value) {
        AlertDialog(
            onDismissRequest = { showTeamDirectoryDialog.value = false },
            title = { Text("دليل الفريق") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    // Calls from the directory use recipientCallLauncher and pendingRecipientCall,
                    // kept apart from the header's launcher and pending name.
                    TeamCollabRecipientsSection(state, onCreateDirectPrivateChannel, context, onStartVideoCall, recipientCallLauncher, showTeamDirectoryDialog, pendingRecipientCall)
                }
            },
            confirmButton = { TeamCollabDirectoryCloseButton(showTeamDirectoryDialog) },
        )
    }
    // Visibility is read from state, and closing goes through the callback, so the dialog stays
    // open until the state reflects the change.
    if (state.showDirectChatDialog) {
        AlertDialog(
            onDismissRequest = { onSetDirectChatDialogVisible(false) },
            title = { Text("محادثة خاصة") },
            text = { Column(Modifier.verticalScroll(rememberScrollState())) { RecipientListContent(state, onCreateDirectPrivateChannel, showDirectChatDialog) } },
            confirmButton = { TextButton(onClick = { onSetDirectChatDialogVisible(false) }) { Text("إغلاق") } },
        )
    }
    // The sign dialog shows while a message id is set. remember(msgId) gives fresh empty fields
    // whenever a different message is being signed.
    activeSignOperationMsgId.value?.let { msgId ->
        val signerName = remember(msgId) { mutableStateOf("") }
        val signerPhoneOrId = remember(msgId) { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { activeSignOperationMsgId.value = null },
            title = { Text("توقيع المستلم") },
            text = {
                Column {
                    OutlinedTextField(value = signerName.value, onValueChange = { signerName.value = it }, label = { Text("اسم المستلم") })
                    OutlinedTextField(value = signerPhoneOrId.value, onValueChange = { signerPhoneOrId.value = it }, label = { Text("الهاتف أو الرقم القومي") })
                }
            },
            confirmButton = { TeamCollabSignButton(msgId, context, signerName, signerPhoneOrId, signedMessages, activeSignOperationMsgId) },
            dismissButton = { TextButton(onClick = { activeSignOperationMsgId.value = null }) { Text("إلغاء") } },
        )
    }
    // The receipt text is the title line, the message text only when non-blank (ifBlank gives
    // null, which listOfNotNull drops), the sender and time, and the signer when one is recorded.
    // These lines are joined with newlines.
    activePrintReceiptMsg.value?.let { msg ->
        val receipt = listOfNotNull(
            "إيصال استلام ${msg.operationType.orEmpty()} ${msg.operationCode.orEmpty()}", msg.text.ifBlank { null }, "${msg.senderName} · ${msg.createdAt}",
            signedMessages.value[msg.id]?.let { "توقيع المستلم: $it" },
        ).joinToString("\n")
        // Sharing sends the receipt as plain text through the system chooser; the dialog stays
        // open afterwards.
        AlertDialog(
            onDismissRequest = { activePrintReceiptMsg.value = null },
            title = { Text("إيصال الاستلام") },
            text = { Text(receipt) },
            confirmButton = {
                TextButton(onClick = {
                    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, receipt), "مشاركة الإيصال"))
                }) { Text("مشاركة") }
            },
            dismissButton = { TextButton(onClick = { activePrintReceiptMsg.value = null }) { Text("إغلاق") } },
        )
    }
    // The VideoView is built once by the factory. It starts as soon as it is created and sends the
    // session cookies for the url as a Cookie header; a null attachmentUri becomes an empty url.
    showVideoPlayerDialog.value?.let { msg ->
        AlertDialog(
            onDismissRequest = { showVideoPlayerDialog.value = null },
            title = { Text("مقطع فيديو من ${msg.senderName}") },
            text = {
                AndroidView(factory = { c ->
                    VideoView(c).apply {
                        val url = msg.attachmentUri.orEmpty()
                        setVideoURI(Uri.parse(url), mapOf("Cookie" to ApiClient.getInstance(c).cookiesFor(url)))
                        start()
                    }
                }, modifier = Modifier.fillMaxWidth().height(240.dp))
            },
            confirmButton = { TeamCollabVideoCloseButton(showVideoPlayerDialog) },
        )
    }
    // The full image is shown with the same loader the list uses, so it shows a spinner until the
    // bitmap arrives.
    selectedFullImagePreview.value?.let { url ->
        AlertDialog(
            onDismissRequest = { selectedFullImagePreview.value = null },
            text = { AttachmentImage(url) },
            confirmButton = { TextButton(onClick = { selectedFullImagePreview.value = null }) { Text("إغلاق") } },
        )
    }
}

/**
 * Chooses the body by msg.kind: voice, video, image and document each have their own view, and any
 * other kind shows its plain text.
 */
@Composable
private fun MessageBody(
    msg: TeamMessage, context: Context, currentlyPlayingMsgId: MutableState<String?>, activeMediaPlayer: MutableState<MediaPlayer?>,
    showVideoPlayerDialog: MutableState<TeamMessage?>, selectedFullImagePreview: MutableState<String?>,
    onOpenDocActionModal: (String, String, String, DocCardData) -> Unit,
) {
    when (msg.kind) {
        "VOICE" -> Row(verticalAlignment = Alignment.CenterVertically) {
            // A row shows stop only when the shared playing id equals this message's id; every
            // other voice row shows play.
            val playing = currentlyPlayingMsgId.value == msg.id
            IconButton(onClick = PlayVoiceMessage(msg, context, currentlyPlayingMsgId, activeMediaPlayer)) {
                Icon(if (playing) Icons.Default.Stop else Icons.Default.PlayArrow, contentDescription = if (playing) "إيقاف" else "تشغيل")
            }
            Text("رسالة صوتية (${msg.durationSeconds} ث)")
        }
        "VIDEO" -> TextButton(onClick = OpenVideoPlayerAction(msg, showVideoPlayerDialog)) { Text("▶ مقطع فيديو") }
        "IMAGE" -> Column {
            // A null attachmentUri makes the button do nothing.
            TextButton(onClick = { msg.attachmentUri?.let(SelectFullImagePreview(selectedFullImagePreview)) }) { Text("🖼 عرض الصورة") }
            if (msg.text.isNotBlank()) Text(msg.text)
        }
        "DOCUMENT" -> msg.card?.let { card ->
            Surface(color = MaterialTheme.colorScheme.surfaceVariant, shape = MaterialTheme.shapes.small) {
                Column(Modifier.fillMaxWidth().padding(8.dp)) {
                    // The type and status go through docTypeLabel and docStatusLabel; the amount
                    // is formatted with formatCurrency and followed by a fixed currency suffix.
                    Text("${docTypeLabel(card.type)} ${card.number} · ${docStatusLabel(card.status)}", fontWeight = FontWeight.Bold)
                    Text("${card.partyName} · ${formatCurrency(card.amount)} ج.م")
                    if (msg.text.isNotBlank()) Text(msg.text, style = MaterialTheme.typography.bodySmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The handler is built once per card and shared by all its action buttons.
                        val open = OpenDocActionModal(onOpenDocActionModal)
                        // One button for each action the card carries; each passes the message id,
                        // the action key, its label and the card.
                        card.actions.forEach { (key, label) -> TextButton(onClick = { open(msg.id, key, label, card) }) { Text(label) } }
                    }
                }
            }
        }
        else -> Text(msg.text)
    }
}

@Composable
private fun AttachmentImage(url: String) {
    val context = LocalContext.current
    // Keyed on url, so the value starts null and is fetched again when the url changes. A null
    // value, whether from loading or from any failure, shows the progress indicator.
    val bitmap by produceState<Bitmap?>(null, url) {
        // The network fetch and the decode run on Dispatchers.IO, off the main thread.
        value = withContext(Dispatchers.IO) {
            runCatching {
                // The request goes through ApiClient's httpClient. A response without a body
                // throws here and becomes null, as does a decode that returns null.
                ApiClient.getInstance(context).httpClient.newCall(Request.Builder().url(url).build()).execute().use { BitmapFactory.decodeStream(it.body!!.byteStream()) }
            }.getOrNull()
        }
    }
    bitmap?.let { Image(it.asImageBitmap(), contentDescription = "صورة مرفقة", modifier = Modifier.fillMaxWidth()) } ?: CircularProgressIndicator()
}

/** The text field, send, field tools and voice note, with the operation the next messages are tagged with. */
@Composable
private fun Composer(
    state: AppUiState, context: Context, showAttachmentSheet: MutableState<Boolean>, onSendMessage: (String) -> Unit,
    onSendVoiceNote: (Int, String) -> Unit, onSetOperationTag: (String, String) -> Unit,
) {
    // recording holds the file and the start time in milliseconds, or null when idle. The mic
    // button reads it to choose between start and stop.
    var text by remember { mutableStateOf("") }
    var recorder by remember { mutableStateOf<MediaRecorder?>(null) }
    var recording by remember { mutableStateOf<Pair<File, Long>?>(null) }
    fun startRecording() {
        val file = cacheFile(context, "voice_${System.currentTimeMillis()}.m4a")
        runCatching {
            @Suppress("DEPRECATION")
            (if (Build.VERSION.SDK_INT >= 31) MediaRecorder(context) else MediaRecorder()).apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.path)
                prepare()
                start()
            }
        }.onSuccess { recorder = it; recording = file to System.currentTimeMillis() }
            .onFailure { Toast.makeText(context, "تعذر بدء التسجيل", Toast.LENGTH_SHORT).show() }
    }
    // A grant starts recording right away; a denial does nothing.
    val micPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) startRecording() }
    Column(Modifier.fillMaxWidth().padding(8.dp)) {
        // The tag row shows only while a type is set. Clearing it passes empty strings to
        // onSetOperationTag.
        state.currentOperationTagType?.let { type ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("الرسائل مرتبطة بـ $type ${state.currentOperationTagCode.orEmpty()}", style = MaterialTheme.typography.labelSmall, modifier = Modifier.weight(1f))
                IconButton(onClick = { onSetOperationTag("", "") }) { Icon(Icons.Default.Close, contentDescription = "إلغاء الربط") }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { showAttachmentSheet.value = true }) { Icon(Icons.Default.AttachFile, contentDescription = "أدوات الإرسال") }
            OutlinedTextField(value = text, onValueChange = { text = it }, label = { Text("اكتب رسالة…") }, modifier = Modifier.weight(1f))
            // Send is enabled only for non-blank text, and the field is cleared after sending.
            IconButton(onClick = { onSendMessage(text); text = "" }, enabled = text.isNotBlank()) { Icon(Icons.Default.Send, contentDescription = "إرسال") }
            // A snapshot of recording for this composition, so the click handler and the icon
            // agree.
            val current = recording
            IconButton(onClick = {
                if (current == null) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) startRecording()
                    else micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                } else {
                    // stop is wrapped because it can throw when almost nothing was recorded, while
                    // release and the state reset must still run.
                    runCatching { recorder?.stop() }
                    recorder?.release()
                    recorder = null
                    recording = null
                    // The duration is whole seconds rounded down, with a minimum of 1. For
                    // example, 2700 ms gives 2 and 400 ms gives 1.
                    onSendVoiceNote(((System.currentTimeMillis() - current.second) / 1000).toInt().coerceAtLeast(1), current.first.path)
                }
            }) { Icon(if (current == null) Icons.Default.Mic else Icons.Default.Stop, contentDescription = if (current == null) "تسجيل رسالة صوتية" else "إيقاف التسجيل وإرسال") }
        }
    }
}

/** Chooses the operation (type and code) the next messages are tagged with. */
@Composable
private fun OperationTagDialog(state: AppUiState, onSetOperationTag: (String, String) -> Unit, onClose: () -> Unit) {
    // The dialog opens on the current tag, or on SO when none is set. The values are remembered
    // only while the dialog is shown.
    var type by remember { mutableStateOf(state.currentOperationTagType ?: "SO") }
    var code by remember { mutableStateOf(state.currentOperationTagCode.orEmpty()) }
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text("ربط الرسالة بعملية") },
        text = {
            Column {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // One chip for each key of OPERATIONS, in the map's insertion order: SO, PO,
                    // GRN, INV.
                    OPERATIONS.keys.forEach { t -> FilterChip(selected = type == t, onClick = { type = t }, label = { Text(t) }) }
                }
                // The code is trimmed when confirmed, and the confirm button stays disabled while
                // the code is blank.
                OutlinedTextField(value = code, onValueChange = { code = it }, label = { Text("رقم العملية") }, singleLine = true)
            }
        },
        confirmButton = { TextButton(onClick = { onSetOperationTag(type, code.trim()); onClose() }, enabled = code.isNotBlank()) { Text("ربط") } },
        dismissButton = { TextButton(onClick = onClose) { Text("إلغاء") } },
    )
}

/** The call: who it is with, and mute, camera and hang-up. */
@Composable
private fun CallScreen(state: AppUiState, onEndVideoCall: () -> Unit, onToggleMute: () -> Unit, onToggleVideo: () -> Unit) {
    // A centred column fills the tab: the call label, the participant's name, a status line and
    // the three controls.
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("مكالمة جارية", style = MaterialTheme.typography.labelLarge)
        Text(state.activeCallParticipant, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        // The status line joins the camera state and the microphone state with a middle dot.
        Text(listOf(if (state.isCallVideoEnabled) "الكاميرا تعمل" else "الكاميرا متوقفة", if (state.isCallMuted) "الميكروفون مكتوم" else "الميكروفون يعمل").joinToString(" · "))
        Row(Modifier.padding(top = 24.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            IconButton(onClick = onToggleMute) {
                Icon(if (state.isCallMuted) Icons.Default.MicOff else Icons.Default.Mic, contentDescription = if (state.isCallMuted) "إلغاء الكتم" else "كتم الصوت")
            }
            IconButton(onClick = onToggleVideo) {
                Icon(if (state.isCallVideoEnabled) Icons.Default.Videocam else Icons.Default.VideocamOff, contentDescription = if (state.isCallVideoEnabled) "إيقاف الكاميرا" else "تشغيل الكاميرا")
            }
            // Hang-up only calls onEndVideoCall. The screen returns to the chat when the state
            // reports that no call is active.
            IconButton(onClick = onEndVideoCall) { Icon(Icons.Default.CallEnd, contentDescription = "إنهاء المكالمة", tint = MaterialTheme.colorScheme.error) }
        }
    }
}
