/*
 * Shows a two-option payment-mode chip group backed by paymentMode: selected reads the current
 * value, and onSelect stores whatever value it receives, with "cash" and "credit" paired to Arabic
 * captions.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.ui.components.PlantChoiceChips

@Composable
internal fun LazyItemScope.WeighbridgePaymentModeChips(
    paymentMode: MutableState<String>,
) {
    PlantChoiceChips(
        title = "طريقة السداد",
        choices = listOf(
            "cash" to "نقدي",
            "credit" to "آجل (على الحساب)",
        ),
        selected = paymentMode.value,
        onSelect = { paymentMode.value = it },
    )
}
