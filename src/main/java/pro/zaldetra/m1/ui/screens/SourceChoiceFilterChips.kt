/*
 * Renders one chip per source pair of value and label and stores the tapped value in
 * channelOrSource. For some values it also presets the shared deliveryMethod state, so picking a
 * source can change the delivery choice.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlin.Pair

class SourceChoiceFilterChips(
    private val sourceChoices: List<Pair<String, String>>,
    private val channelOrSource: MutableState<String>,
    private val deliveryMethod: MutableState<String>,
) {

    @Composable
    fun FlowRowScope.Content() {
        // Each pair splits into the value matched against the state and the shown label. Duplicate
        // values would mark several chips selected at once.
        sourceChoices.forEach { (value, label) ->
            FilterChip(
                selected = channelOrSource.value == value,
                onClick = {
                    channelOrSource.value = value
                    when (value) {
                        "direct_walk_in" -> deliveryMethod.value = "pickup"
                        "walk_in" -> deliveryMethod.value = "pickup"
                        "written_po" -> deliveryMethod.value = "company_delivery"
                    }
                },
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
