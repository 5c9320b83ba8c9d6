/*
 * Renders one advisor chat message row and drives voice-note playback for it. Playback state lives
 * in MutableState holders passed in by the caller, including a single player reference, so
 * starting one note releases any earlier player. Each row compares the shared playing and loading
 * ids with its own message id. Tapping play launches a coroutine that either stops the current
 * note or fetches the audio bytes, wraps them in an in-memory MediaDataSource and starts a new
 * MediaPlayer.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaDataSource
import android.media.MediaPlayer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zaldetra.m1.data.AdvisorChatMessage
import pro.zaldetra.m1.data.ApiClient

internal class AdvisorMessageItem(
    private val messages: List<AdvisorChatMessage>,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val onOpenWebModule: (String, String) -> Unit,
    private val onSubmitFeedback: (AdvisorChatMessage, Boolean, String?) -> Unit,
    private val playingMessageId: MutableState<String?>,
    private val loadingAudioMessageId: MutableState<String?>,
    private val mediaPlayerRef: MutableState<MediaPlayer?>,
    private val voiceError: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = messages[index]
        val isPlaying = playingMessageId.value == message.id
        val isLoadingAudio = loadingAudioMessageId.value == message.id
        // Toggles playback of this message's voice note.
        val playMessage = remember(
            coroutineScope, apiClient, context, message,
        ) {
            {
                coroutineScope.launch {
                    // A second tap on the message that is already playing stops it: the player is
                    // released and cleared, and no audio is fetched.
                    if (playingMessageId.value == message.id) {
                        mediaPlayerRef.value?.release()
                        mediaPlayerRef.value = null
                        playingMessageId.value = null
                        return@launch
                    }
                    // Marks this message as loading and clears any earlier error before the
                    // network call; the loading flag is cleared after the call, whether it
                    // succeeded or failed.
                    loadingAudioMessageId.value = message.id
                    voiceError.value = null
                    runCatching { apiClient.advisorMessageAudioBytes(message.id) }
                        .mapCatching { bytes ->
                            mediaPlayerRef.value?.release()
                            mediaPlayerRef.value = null
                            playingMessageId.value = null
                            // Serves reads straight from the downloaded byte array, so the player
                            // needs no file.
                            val dataSource = object : MediaDataSource() {
                                override fun readAt(
                                    position: Long,
                                    buffer: ByteArray,
                                    offset: Int,
                                    size: Int,
                                ): Int {
                                    // A read at or past the end reports end of stream with -1.
                                    if (position >= bytes.size) return -1
                                    val start = position.toInt()
                                    // Clamps the read to the bytes left. For example, with 10
                                    // bytes, position 8 and size 4, it copies 2 bytes and returns
                                    // 2.
                                    val length = min(size, bytes.size - start)
                                    bytes.copyInto(buffer, offset, start, start + length)
                                    return length
                                }

                                override fun getSize(): Long = bytes.size.toLong()
                                override fun close() = Unit
                            }
                            // Sets speech content type with media usage. The data source is set
                            // first, then prepare runs synchronously before start begins playback.
                            // A note the player refuses releases it and shows the error below.
                            mediaPlayerRef.value = MediaPlayer().also { player ->
                                runCatching {
                                    player.setAudioAttributes(
                                        AudioAttributes.Builder()
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                            .setUsage(AudioAttributes.USAGE_MEDIA)
                                            .build(),
                                    )
                                    player.setDataSource(dataSource)
                                    // When the note ends, the listener clears the playing id and
                                    // releases and forgets the player, so the row goes back to idle.
                                    player.setOnCompletionListener {
                                        playingMessageId.value = null
                                        it.release()
                                        mediaPlayerRef.value = null
                                    }
                                    player.prepare()
                                    player.start()
                                }.onFailure { player.release() }.getOrThrow()
                            }
                            // Set only after start returns, so only this row shows as playing.
                            playingMessageId.value = message.id
                        }
                        .onFailure { voiceError.value = "Could not play voice note. Try again." }
                    loadingAudioMessageId.value = null
                }
                // Makes the lambda return Unit rather than the launched Job.
                Unit
            }
        }
        val openWebModule = remember(onOpenWebModule) {
            { url: String, title: String -> onOpenWebModule(url, title) }
        }
        // Keyed on the message, so feedback always reports this row's message with no comment
        // text.
        val submitFeedback = remember(message, onSubmitFeedback) {
            { isHelpful: Boolean -> onSubmitFeedback(message, isHelpful, null) }
        }
        AdvisorMessageBubble(
            message = message,
            isPlaying = isPlaying,
            isLoadingAudio = isLoadingAudio,
            onPlayVoice = playMessage,
            onOpenWebModule = openWebModule,
            onSubmitFeedback = submitFeedback,
        )
    }
}
