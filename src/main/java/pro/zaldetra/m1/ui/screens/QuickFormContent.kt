/*
 * Renders a summary card for a quick-entry result: a title, a bulleted list of documents, an
 * optional block of voucher details, alert and pending messages, and a row of actions. All data
 * comes in through the constructor, and `invoke` only reads it. Opening the web module and going
 * back are done through callbacks passed in by the caller. Sharing goes through `shareVoucherText`
 * with the stored context and text.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.QuickResult

internal class QuickFormContent(
    private val result: QuickResult,
    private val snapshot: SubmittedVoucherSnapshot?,
    private val onBack: () -> Unit,
    private val onOpenWebModule: (String, String) -> Unit,
    private val printPath: String,
    private val printTitle: String,
    private val context: Context,
    private val shareText: String
) {
    /**
     * This is a composable, so it must be called from within a composition. It redraws from the
     * same constructor values each time it is called.
     */
    @Composable
    fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = result.title,
                fontWeight = FontWeight.Black,
                fontSize = 16.sp,
                color = Color(0xFF065F46)
            )
            // Each entry in `docs` becomes one bold bullet line, in list order. An empty list adds
            // nothing between the title and what follows.
            result.docs.forEach {
                Text(
                    text = "• $it",
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF064E3B)
                )
            }

            // Because `snapshot` is a private `val`, Kotlin smart-casts it to non-null inside this
            // block. Party, total and payment lines are each skipped when blank.
            if (snapshot != null) {
                HorizontalDivider(color = Color(0xFFA7F3D0))
                if (snapshot.partyName.isNotBlank()) {
                    Text("الطرف: ${snapshot.partyName}", fontSize = 13.sp, color = Color(0xFF064E3B))
                }
                if (snapshot.amountOrQty.isNotBlank()) {
                    Text(
                        "الإجمالي: ${snapshot.amountOrQty}",
                        fontSize = 13.sp,
                        color = Color(0xFF064E3B),
                        fontWeight = FontWeight.Bold
                    )
                }
                if (snapshot.paymentLabel.isNotBlank()) {
                    Text(
                        "السداد: ${snapshot.paymentLabel}",
                        fontSize = 12.sp,
                        color = Color(0xFF047857)
                    )
                }
                // Unlike the fields above, the date line has no blank check and always appears
                // whenever a snapshot exists.
                Text("التاريخ: ${snapshot.date}", fontSize = 12.sp, color = Color(0xFF047857))
            }

            // Alerts are listed before pending items. Both use the same color and differ only by
            // their leading symbol.
            result.alerts.forEach {
                Text("🔔 $it", color = Color(0xFF92400E))
            }
            result.pending.forEach {
                Text("⚠ $it", color = Color(0xFF92400E))
            }

            // Each button has `weight(1f)`, so the two split the row width equally after the 8dp
            // gap.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The stored path and title are handed unchanged to `onOpenWebModule`. The screen
                // itself opens nothing.
                OutlinedButton(
                    onClick = { onOpenWebModule(printPath, printTitle) },
                    modifier = Modifier.weight(1f).heightIn(min = 46.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // A single line with an ellipsis keeps a long label from growing the button
                    // past its 46dp minimum.
                    Text("🖨 طباعة", maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                OutlinedButton(
                    onClick = { shareVoucherText(context, shareText) },
                    modifier = Modifier.weight(1f).heightIn(min = 46.dp),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text("📤 مشاركة", maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }

            // Back is full-width and slightly taller than the action buttons, and it calls
            // `onBack` directly.
            Button(
                onClick = onBack,
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text("عودة", fontWeight = FontWeight.ExtraBold, fontSize = 15.sp)
            }
        }
    }
}
