/*
 * Shared parts of the plant screens: the toolbar line with the company's name and a refresh
 * button, a grid of figures, a compact search row with its filter chips, and the loading and
 * empty cards.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.ui.AppUiState

/** The name of the company the user works in. */
fun companyDisplayName(state: AppUiState): String =
    state.availableCompanies.firstOrNull { it.id == state.selectedCompanyId }?.name ?: state.selectedCompanyId

@Composable
fun PlantToolbarLeadingLine(badgeLabel: String, subtitle: String, onRefresh: () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(badgeLabel, fontWeight = FontWeight.Bold)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        TextButton(onClick = onRefresh) { Text("تحديث") }
    }
}

/** One figure of a plant screen: its title, value, a line under it, an icon and its colour. */
data class PlantStatSpec(val title: String, val value: String, val subtitle: String, val icon: ImageVector, val color: Color)

@Composable
fun PlantStatsGrid(stats: List<PlantStatSpec>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        stats.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                row.forEach { s ->
                    Card(Modifier.weight(1f)) {
                        Column(Modifier.padding(10.dp)) {
                            Icon(s.icon, contentDescription = null, tint = s.color)
                            Text(s.title, fontSize = 11.sp)
                            Text(s.value, fontWeight = FontWeight.Bold, color = s.color)
                            Text(s.subtitle, fontSize = 10.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }
}

/** A search field with whatever filters the caller puts under it. */
@Composable
fun PlantCompactSearchRow(query: String, onQueryChange: (String) -> Unit, placeholder: String, filters: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        OutlinedTextField(value = query, onValueChange = onQueryChange, label = { Text(placeholder) }, singleLine = true, modifier = Modifier.fillMaxWidth())
        filters()
    }
}

/** One chip per status (key to its text, shown through label); the chosen key is value. */
@Composable
fun PlantFlowStatusFilter(value: String, onValueChange: (String) -> Unit, options: List<Pair<String, String>>, modifier: Modifier = Modifier, label: (String) -> String) {
    FlowRow(modifier, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { (key, text) -> FilterChip(selected = key == value, onClick = { onValueChange(key) }, label = { Text(label(text)) }) }
    }
}

@Composable
fun PlantLoadingCard(text: String) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(text)
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
    }
}

@Composable
fun PlantEmptyCard(title: String, hint: String) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            Text(hint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
