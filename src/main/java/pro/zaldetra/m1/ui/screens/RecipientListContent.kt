/*
 * Renders a picker that lists the recipient people from the UI state as tappable cards inside a
 * direct-chat dialog. Each person becomes a name, a sub-label and an id, and tapping a card closes
 * the dialog through the shared MutableState flag before passing all three values to the
 * channel-creation callback.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState

/**
 * The composable writes to the showDirectChatDialog flag, which the caller owns and presumably
 * reads to show or hide the dialog, so a tap here dismisses the surrounding dialog.
 */
@Composable
internal fun RecipientListContent(
    state: AppUiState,
    onCreateDirectPrivateChannel: (channelName: String, channelTopic: String, targetUserId: String) -> Unit,
    showDirectChatDialog: MutableState<Boolean>
) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                "اختر الموظف لبدء غرفة خاصة ثنائية مشفرة لا يطلع عليها سواك والموظف المعني:",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                            Spacer(modifier = Modifier.height(12.dp))
                            
                            // Use available recipient people list
                            val recipients = state.recipientPeople.map { person ->
                                Triple(person.name, listOfNotNull(person.jobAr, person.departmentAr).joinToString(" • "), person.id)
                            }
                            
                            // An empty list shows this notice under the header text, and the loop
                            // below then draws no cards.
                            if (recipients.isEmpty()) {
                                Text("لا يوجد موظفون متاحون حالياً", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            }
                            
                            // Each triple holds the name, the sub-label and the id. The sub-label
                            // joins only the non-null job and department with " • ". A job "A"
                            // with a null department gives "A", and both null gives an empty
                            // string.
                            recipients.forEach { (name, subLabel, userId) ->
                                Card(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 4.dp)
                                        .clickable {
                                            // The flag is cleared before the callback runs, so the
                                            // dialog closes whatever the callback then does.
                                            showDirectChatDialog.value = false
                                            // The person's name becomes the channel name and the
                                            // combined sub-label becomes the channel topic.
                                            onCreateDirectPrivateChannel(name, subLabel, userId)
                                        },
                                    shape = RoundedCornerShape(10.dp),
                                    colors = CardDefaults.cardColors(
                                        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                                    )
                                ) {
                                    // The same combined sub-label is passed as jobAr, so the card
                                    // can show the department as well as the job.
                                    RecipientCardContent(
                                        name = name,
                                        jobAr = subLabel
                                    )
                                }
                            }
                        }
}
