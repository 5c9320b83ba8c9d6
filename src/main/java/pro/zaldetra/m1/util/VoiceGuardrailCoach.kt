/*
 * Speaks short Arabic guardrail warnings and next-step hints through the platform TextToSpeech
 * engine, with an on/off switch stored in private SharedPreferences. The engine starts
 * asynchronously, and speech requests are silently dropped until its callback marks it ready,
 * while disabled, or after shutdown. Warnings and hints keep separate timestamps, so each has its
 * own rate limit, but either one flushes whatever is playing.
 */
package pro.zaldetra.m1.util

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Lightweight Arabic TTS coach for guardrail warnings.
 */
class VoiceGuardrailCoach(context: Context) {

    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private var tts: TextToSpeech? = null
    
    /** Tracks whether the TTS engine has been initialized and is ready for speech */
    @Volatile
    private var isReady = false

    /** Tracks whether this instance has been shut down */
    @Volatile
    private var isShutdown = false

    var isEnabled: Boolean = prefs.getBoolean(KEY_ENABLED, true)
        private set

    private var lastWarningAtMs = 0L
    private var lastWarningText: String = ""
    private var lastNextStepAtMs = 0L

    init {
        runCatching {
            // The callback may run after the constructor returns, so tts is read again inside it;
            // a failed initialization just leaves isReady false.
            tts = TextToSpeech(appContext) { status ->
                // Check if shutdown has been called before updating state - early return if so
                if (isShutdown) return@TextToSpeech
                
                if (status == TextToSpeech.SUCCESS) {
                    val engine = tts ?: return@TextToSpeech
                    // Egyptian Arabic is tried first, and plain Arabic is requested when that data
                    // is missing or unsupported; the second result is not checked.
                    val arabicResult = engine.setLanguage(Locale("ar", "EG"))
                    if (arabicResult == TextToSpeech.LANG_MISSING_DATA ||
                        arabicResult == TextToSpeech.LANG_NOT_SUPPORTED
                    ) {
                        engine.setLanguage(Locale("ar"))
                    }
                    engine.setSpeechRate(1.02f)
                    isReady = true
                }
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        // The stored value becomes the starting isEnabled of the next coach built from the same
        // context.
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
        if (!enabled) {
            runCatching { tts?.stop() }
        }
    }

    fun toggle(): Boolean {
        val nextValue = !isEnabled
        setEnabled(nextValue)
        return nextValue
    }

    fun speakWarning(text: String) {
        val clean = text.trim()
        if (clean.isBlank() || !isEnabled || !isReady || isShutdown) return

        val now = SystemClock.elapsedRealtime()
        // Example: a warning at 0 ms blocks all warnings until 1800 ms; the same text at 2000 ms
        // is then dropped by the duplicate rule until 4500 ms, while different text at 2000 ms is
        // spoken.
        if (now - lastWarningAtMs < WARNING_THROTTLE_MS) return

        if (clean == lastWarningText && now - lastWarningAtMs < DUPLICATE_THROTTLE_MS) return

        lastWarningAtMs = now
        lastWarningText = clean

        runCatching {
            // QUEUE_FLUSH cuts off any warning or hint still playing, and the utterance id carries
            // the elapsed-realtime millisecond.
            tts?.speak(clean, TextToSpeech.QUEUE_FLUSH, null, "guardrail_$now")
        }
    }

    fun speakNextStep(text: String) {
        val clean = text.trim()
        if (clean.isBlank() || !isEnabled || !isReady || isShutdown) return

        val now = SystemClock.elapsedRealtime()
        if (now - lastNextStepAtMs < NEXT_STEP_THROTTLE_MS) return
        lastNextStepAtMs = now

        runCatching {
            tts?.speak(clean, TextToSpeech.QUEUE_FLUSH, null, "next_step_$now")
        }
    }

    fun stop() {
        runCatching { tts?.stop() }
    }

    fun shutdown() {
        // isShutdown is set before the engine is stopped so that a late init callback or a speak
        // call sees it and does nothing; after this the instance never speaks again.
        if (isShutdown) return // Already called, skip redundant shutdown

        isShutdown = true // Set first to prevent new speech attempts
        isReady = false
        runCatching {
            tts?.stop()
            tts?.shutdown()
        }
        tts = null
    }

    companion object {
        private const val PREFS_NAME = "moc_voice_coach_prefs"
        private const val KEY_ENABLED = "voice_coach_enabled"
        private const val WARNING_THROTTLE_MS = 1_800L
        private const val NEXT_STEP_THROTTLE_MS = 500L // Shorter for next steps
        private const val DUPLICATE_THROTTLE_MS = 4_500L
    }
}
