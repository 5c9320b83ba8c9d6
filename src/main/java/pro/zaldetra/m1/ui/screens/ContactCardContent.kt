/*
 * Renders the body of a contact card: a bold heading that names the brand by its short name, then
 * one ContactRow each for phone, email and website. The class only displays the strings it
 * receives, and the caller has already chosen between company values and brand defaults. It lays
 * out its own full-width Column with 16dp padding and top-start alignment, so the rows stack
 * vertically inside whatever container calls it.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.config.BrandSpec

internal class ContactCardContent(
    private val brand: BrandSpec,
    private val phone: String,
    private val email: String,
    private val website: String
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading reads shortName from the brand spec, while the rows below use
            // constructor parameters. So the title always names the brand, even when the contact
            // details belong to a company.
            Text(
                text = "قنوات الاتصال المباشرة بـ ${brand.shortName}",
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(Modifier.height(8.dp))
            // The rows always appear in the fixed order phone, email, website. Each row pairs an
            // icon and a fixed label with its value.
            ContactRow(Icons.Default.Phone, "هاتف الطوارئ والتوريدات", phone)
            ContactRow(Icons.Default.Email, "البريد الإلكتروني للدعم", email)
            ContactRow(Icons.Default.Language, "بوابة العمليات الرسمية", website)
        }
    }
}

@Composable
private fun ContactRow(icon: ImageVector, label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(8.dp))
        Column {
            Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
