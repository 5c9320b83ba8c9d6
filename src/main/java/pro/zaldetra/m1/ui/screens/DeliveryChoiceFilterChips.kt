/*
 * Renders one chip per delivery pair, whose first element is the code stored in deliveryMethod and
 * whose second is the visible label. Tapping a chip writes its code, and the chip matching the
 * current state shows as selected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlin.Pair

class DeliveryChoiceFilterChips(
    private val deliveryChoices: List<Pair<String, String>>,
    private val deliveryMethod: MutableState<String>
) {

    @Composable
    fun FlowRowScope.Content() {
        // خيارات التسليم
        deliveryChoices.forEach { (value, label) ->
            FilterChip(
                selected = deliveryMethod.value == value,
                onClick = { deliveryMethod.value = value },
                label = {
                    Text(
                        text = label,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelMedium,
                    )
                },
            )
        }
    }
}
