/*
 * Renders a row of filter chips tied to the caller's payment-method state. Tapping a chip writes
 * its stored value into that state, and the chip whose value matches is shown as selected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

internal class PaymentMethodChipsItem(private val paymentMethod: MutableState<String>) {
  @Composable
  fun LazyItemScope.Content() {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // Each pair maps a stored value to its displayed label. A state value that matches none of
      // the three leaves every chip unselected.
      listOf("credit" to "آجل", "cash" to "نقدي", "wallet" to "محفظة").forEach { (value, label) ->
        FilterChip(
          selected = paymentMethod.value == value,
          onClick = { paymentMethod.value = value },
          label = { Text(label) },
        )
      }
    }
  }
}
