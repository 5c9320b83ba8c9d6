/*
 * Compose helpers that give a composition one VoiceGuardrailCoach and an icon button that flips
 * its persisted on/off setting. The coach is created once per Context and shut down when it leaves
 * composition, so the composable owns its lifetime.
 */
package pro.zaldetra.m1.util

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

@Composable
fun rememberVoiceGuardrailCoach(): VoiceGuardrailCoach {
    val context = LocalContext.current
    // A new Context key builds a new coach, and the DisposableEffect keyed on coach then shuts the
    // old one down.
    val coach = remember(context) { VoiceGuardrailCoach(context) }
    
    // Ensure cleanup on disposal
    DisposableEffect(coach) {
        onDispose {
            coach.shutdown()
        }
    }
    
    return coach
}

@Composable
fun VoiceCoachToggleIcon(
    coach: VoiceGuardrailCoach,
    modifier: Modifier = Modifier
) {
    // The shown state is read from isEnabled only when remembered; after that it changes only
    // through toggle()'s return value, which matches the persisted setting.
    var enabled by remember(coach) { mutableStateOf(coach.isEnabled) }
    IconButton(
        onClick = {
            enabled = coach.toggle()
        },
        modifier = modifier
    ) {
        val icon = if (enabled) Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff
        // The content description changes along with the icon, so accessibility services announce
        // the current toggle state.
        val description = if (enabled) "إيقاف التنبيهات الصوتية" else "تفعيل التنبيهات الصوتية"
        val tint = if (enabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant

        Icon(
            imageVector = icon,
            contentDescription = description,
            modifier = Modifier.size(20.dp),
            tint = tint
        )
    }
}
