/*
 * Renders three mutually exclusive chips that write a payment-method code into a nullable state
 * owned by the caller. A chip is selected only when the state equals its code, so any other value
 * leaves all three unselected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PaymentMethodFilterChips(private val paymentMethod: MutableState<String?>) {

    @Composable
    fun FlowRowScope.Content() {
        // Null stands for no payment at all (deferred), so clearing the state selects this chip.
        FilterChip(
            selected = paymentMethod.value == null,
            onClick = { paymentMethod.value = null },
            label = { Text("بدون دفعة مالية (آجل)") })
        FilterChip(
            selected = paymentMethod.value == "cash",
            onClick = { paymentMethod.value = "cash" },
            label = { Text("نقدي") })
        FilterChip(
            selected = paymentMethod.value == "bank_transfer",
            onClick = { paymentMethod.value = "bank_transfer" },
            label = { Text("حوالة بنكية") })
    }
}
