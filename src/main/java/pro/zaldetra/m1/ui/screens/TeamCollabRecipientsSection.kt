/*
 * Lists the company's recipients from the UI state as cards, each drawn by RecipientCardContent.
 * Every recipient is first reduced to a name, job and department triple, with a null job or
 * department turned into empty text, and the cards follow the order of the state list. The chat,
 * call, permission launcher and dialog state arguments are not used here; they are handed
 * unchanged to every card so each card's actions can reach them.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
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
import pro.zaldetra.m1.data.RecipientPerson
import pro.zaldetra.m1.ui.AppUiState

/**
 * قسم قائمة المستلمين - يعرض قائمة الموظفين مع تفاصيل التواصل
 */
@Composable
fun TeamCollabRecipientsSection(
    state: AppUiState,
    onCreateDirectPrivateChannel: (String, String, String) -> Unit,
    context: Context,
    onStartVideoCall: (String) -> Unit,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    showTeamDirectoryDialog: MutableState<Boolean>,
    pendingCallParticipant: MutableState<String?>
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = "زملاؤك في الشركة (من سجل الموظفين):",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(modifier = Modifier.height(10.dp))

            // Name, job and department of each recipient, missing values as empty text
            val recipients = state.recipientPeople.map { person: RecipientPerson ->
                Triple(person.name, person.jobAr ?: "", person.departmentAr ?: "")
            }

            // On an empty list a placeholder line is shown instead, and the loop below then draws
            // nothing, so the header and placeholder are all that appear.
            if (recipients.isEmpty()) {
                Text("لا توجد بيانات بعد", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // Because missing values were turned into empty strings above, a recipient with no job
            // is still passed on with an empty job string rather than being skipped.
            for ((name, job, dept) in recipients) {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    )
                ) {
                    // Every card receives the same callbacks and the same shared state objects, so
                    // whatever a card does with them acts on the one pending call participant and
                    // the one directory dialog flag.
                    RecipientCardContent(
                        recipientName = name,
                        recipientJob = job,
                        recipientDept = dept,
                        onCreateDirectPrivateChannel = onCreateDirectPrivateChannel,
                        context = context,
                        onStartVideoCall = onStartVideoCall,
                        launcher = launcher,
                        showTeamDirectoryDialog = showTeamDirectoryDialog,
                        pendingCallParticipant = pendingCallParticipant
                    )
                }
            }
        }
    }
