/*
 * Builds the contact card shown as a lazy list item by merging optional company branding with the
 * active brand configuration. For each of phone, email and website it prefers the company's value
 * and falls back to BrandConfig.current. It then passes the three results, together with the brand
 * spec, to ContactCardContent inside a translucent surfaceVariant card.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.CompanyBranding

internal class BrandContactItem(
    private val branding: CompanyBranding?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val current = BrandConfig.current
        // Company values are used unless missing or blank; the brand defaults fill the gaps
        val displayPhone = branding?.phone?.takeIf { it.isNotBlank() } ?: current.phone
        // Example: a company with a non-blank phone, an email of "" and a null website keeps its
        // own phone and takes email and website from the brand. A null branding uses all three
        // defaults.
        val displayEmail = branding?.email?.takeIf { it.isNotBlank() } ?: current.email
        val displayWebsite = branding?.website?.takeIf { it.isNotBlank() } ?: current.website

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
        ) {
            // A new ContactCardContent is built on each composition and invoked at once with the
            // card's ColumnScope as this.
            ContactCardContent(
                brand = current,
                phone = displayPhone,
                email = displayEmail,
                website = displayWebsite
            )(this)
        }
    }
}
