/*
 * Shows the unit price label on one line, cut off with an ellipsis, with wording chosen by the
 * form key.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

@Composable
internal fun UnitPriceLabel(formKey: String) {
    // Only the "purchase" key gets the "required" wording; every other key gets the currency
    // wording.
    Text(
        if (formKey == "purchase") "سعر الوحدة (مطلوب)" else "سعر الوحدة (ج.م)",
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
