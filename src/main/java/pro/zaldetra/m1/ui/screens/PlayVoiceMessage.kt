/*
 * Tap handler that ties one message to the playAudio helper. Every voice message handler gets the
 * same playing-id and media-player state holders, so they all work through one shared player slot.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.media.MediaPlayer

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class PlayVoiceMessage(
    private val msg: TeamMessage,
    private val context: Context,
    private val currentlyPlayingMsgId: MutableState<String?>,
    private val activeMediaPlayer: MutableState<MediaPlayer?>
) : () -> Unit {
    override fun invoke() {
        // The message id marks which message is playing, and its attachment URI is the audio
        // source handed to playAudio.
        playAudio(
            context = context,
            currentlyPlayingMsgId = currentlyPlayingMsgId,
            activeMediaPlayer = activeMediaPlayer,
            msgId = msg.id,
            audioUri = msg.attachmentUri
        )
    }
}
