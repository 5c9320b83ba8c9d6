/*
 * Builds the header of the team collaboration screen as one stateless composable: every value it
 * shows comes from its parameters, and every tap is passed back through a callback or a
 * caller-owned MutableState. From top to bottom it lays out a title row with circular action
 * buttons, a live advisor banner, a horizontal strip of channels and a horizontal strip of
 * operation filter chips. It never reads the three MutableState parameters. It only writes them,
 * so the caller decides what happens when a flag changes.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.TeamChannel
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.emerald600

/**
 * Header of the team collaboration screen: title, quick action buttons,
 * live advisor banner, channel list and operation filters.
 */
@Composable
internal fun TeamCollabHeader(
    onOpenWebModule: (String, String) -> Unit,
    visibleChannels: List<TeamChannel>,
    state: AppUiState,
    onSelectChannel: (String) -> Unit,
    currentRole: String,
    context: Context,
    onStartVideoCall: (String) -> Unit,
    callPermissionsLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    showTeamDirectoryDialog: MutableState<Boolean>,
    showDirectChatDialogState: MutableState<Boolean>,
    pendingCallParticipant: MutableState<String>,
    onSetOperationFilter: (String) -> Unit,
) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f makes the title column take whatever width the action buttons leave, and
            // maxLines = 1 keeps each text on one line. Example: with all three buttons the action
            // row is 38 * 3 + 8 * 2 = 130dp, plus the 8dp spacer, so the title gets the row width
            // minus 138dp.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "\u063a\u0631\u0641 \u0627\u0644\u062a\u0646\u0633\u064a\u0642 \u0627\u0644\u0645\u064a\u062f\u0627\u0646\u064a \u0648\u0627\u0644\u0639\u0645\u0644\u064a\u0627\u062a",
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.Bold
                    )
                )
                Text(
                    text = "\u062a\u0648\u0627\u0635\u0644 \u0644\u062d\u0638\u064a\u060c \u0642\u0646\u0648\u0627\u062a \u0627\u062e\u062a\u0635\u0627\u0635\u060c \u0648\u0645\u0643\u0627\u0644\u0645\u0627\u062a \u0641\u064a\u062f\u064a\u0648",
                    maxLines = 1,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Opens the team directory by setting the hoisted flag to true. Nothing in this
                // function sets it back to false.
                Surface(
                    onClick = { showTeamDirectoryDialog.value = true },
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    content = teamDirectoryButtonContent()
                )
                // Direct chat is only offered to management roles
                if (currentRole in listOf("OWNER", "CFO", "GENERAL_MANAGER", "COMPANY_ADMIN")) {
                    // Only shown when the role test above matches. The test is an exact,
                    // case-sensitive comparison, so "owner" would not match. When the button is
                    // hidden, the action row shrinks to 38 * 2 + 8 = 84dp.
                    Surface(
                        onClick = {
                            showDirectChatDialogState.value = true
                        },
                        modifier = Modifier.size(38.dp),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        content = directChatButtonContent()
                    )
                }
                // The video call button starts no call itself. It passes the context, the call
                // callback, the permission launcher, the pending participant state and a fixed
                // participant label to requestCallPermissionsAndStart. It passes them unchanged
                // and reads none of them.
                Surface(
                    onClick = {
                        requestCallPermissionsAndStart(
                            context,
                            onStartVideoCall,
                            callPermissionsLauncher,
                            pendingCallParticipant,
                            "\u0641\u0631\u064a\u0642 \u0627\u0644\u0639\u0645\u0644\u064a\u0627\u062a"
                        )
                    },
                    modifier = Modifier.size(38.dp),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                    content = videoCallButtonContent()
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The full-width banner calls onOpenWebModule with a fixed route that asks for live mode,
        // plus a fixed title string. Its colours are emerald600 at 12% alpha for the fill and 35%
        // alpha for the 1dp border.
        Surface(
            onClick = {
                onOpenWebModule(
                    "/app/advisor?mode=live",
                    "\u0627\u0644\u0645\u0633\u062a\u0634\u0627\u0631 \u0627\u0644\u0635\u0648\u062a\u064a \u0627\u0644\u0645\u0628\u0627\u0634\u0631"
                )
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = emerald600.copy(alpha = 0.12f),
            border = BorderStroke(1.dp, emerald600.copy(alpha = 0.35f)),
            content = liveAdvisorBannerContent()
        )
        Spacer(modifier = Modifier.height(10.dp))
        // An empty visibleChannels list gives an empty strip with no placeholder.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each item is keyed by channel id so that, when the list is reordered, item state
            // follows the channel instead of the position. Compose requires these keys to be
            // unique within the list. TeamChannelItem gets the whole list and the index, so it
            // looks up its own channel.
            items(
                count = visibleChannels.size,
                key = { index -> visibleChannels[index].id }) { index ->
                TeamChannelItem(visibleChannels, state, onSelectChannel, index)
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // Arrangement.Start pins the label to the leading edge. The chip LazyRow then fills the
        // rest of the width with fillMaxWidth.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "\u0641\u0644\u062a\u0631\u0629:",
                modifier = Modifier.padding(start = 2.dp, end = 6.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
            // The filter list is rebuilt whenever this lazy content block runs again. Its order,
            // with ALL first, is the order the chips appear in.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Filter code to its label
                val operationFilters = listOf(
                    "ALL" to "\u0627\u0644\u0643\u0644",
                    "SO" to "\u0623\u0648\u0627\u0645\u0631 \u0627\u0644\u062a\u0648\u0631\u064a\u062f (SO)",
                    "PO" to "\u0623\u0648\u0627\u0645\u0631 \u0627\u0644\u0634\u0631\u0627\u0621 (PO)",
                    "GRN" to "\u0627\u0644\u0627\u0633\u062a\u0644\u0627\u0645 (GRN)",
                    "INV" to "\u0627\u0644\u0641\u0648\u0627\u062a\u064a\u0631"
                )
                // These items have no key, so each chip is identified by its position. This is
                // fine because the five entries are fixed. OperationFilterChip receives the full
                // pair list, the UI state, the filter callback and the index.
                items(operationFilters.size) { index ->
                    OperationFilterChip(
                        operationFilters,
                        state,
                        onSetOperationFilter,
                        index
                    )
                }
            }
        }
    }
}
