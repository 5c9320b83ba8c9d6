/*
 * Renders one lazy-list row as plain Text: a fixed Arabic label followed by the completion's
 * purchasesWithoutComparison value, appended by string concatenation, so its string form is shown
 * as is.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.QuickCompletion

// List item showing how many purchases were made without a price comparison.
internal class PurchasesWithoutComparisonText(private val completion: QuickCompletion) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Text(
            text = "مشتريات تمت بلا مقارنة أسعار: " + completion.purchasesWithoutComparison
        )
    }
}
