/*
 * The signed-in company's identity and contact details; the brand's own where the company has none.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.CompanyBranding

/**
 * Draws its body through SheetOverlay, which supplies the title row and the close button, and also
 * calls onClose when the dimmed area outside the panel is tapped.
 */
@Composable
fun CompanyInfoSheet(branding: CompanyBranding?, onClose: () -> Unit) = SheetOverlay("بيانات الشركة", onClose) {
    // A null branding is replaced as a whole, not field by field, so a company branding with some
    // blank fields shows those fields as missing.
    val b = branding ?: BrandConfig.defaultBranding()
    Text(b.name, style = MaterialTheme.typography.titleMedium)
    Text(b.nameEn, style = MaterialTheme.typography.bodySmall)
    // Null and blank entries are dropped, so only filled fields appear, always in this order;
    // orEmpty only satisfies the nullable type, since no null gets past the filter.
    listOf(b.bio, b.address, b.phone, b.email, b.website, b.printFooterNote)
        .filterNot { it.isNullOrBlank() }
        .forEach { Text(it.orEmpty(), modifier = Modifier.padding(top = 6.dp)) }
}
