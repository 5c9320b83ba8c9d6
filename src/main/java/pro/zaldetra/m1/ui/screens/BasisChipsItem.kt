/*
 * Offers two filter chips that switch the shared basis state between input_weight and run_hours.
 * The chip whose value the state holds is highlighted.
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

private class BasisChipsItem(private val basis: MutableState<String>) {
  @Composable
  fun LazyItemScope.Content() {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // Any other basis value leaves both chips unselected until one is tapped. Tapping then
      // writes that chip's value.
      FilterChip(
        selected = basis.value == "input_weight",
        onClick = { basis.value = "input_weight" },
        label = { Text("بالكمية") },
      )
      FilterChip(
        selected = basis.value == "run_hours",
        onClick = { basis.value = "run_hours" },
        label = { Text("بعدد الساعات") },
      )
    }
  }
}
