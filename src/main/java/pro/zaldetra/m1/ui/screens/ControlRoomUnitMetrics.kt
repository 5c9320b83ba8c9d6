/*
 * Lays out a row of metric chips from one reactor DTO, with the mechanical flag choosing the
 * captions and which chips appear. The temperature and current chips always appear, and the
 * pressure chip appears only for non-mechanical units. A null reading shows as a dash instead of a
 * number, and the unit suffix stays.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ElectricBolt
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Thermostat
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.ControlRoomReactorDto
import pro.zaldetra.m1.ui.theme.Amber500
import pro.zaldetra.m1.ui.theme.Emerald600
import pro.zaldetra.m1.ui.theme.Rose600
import pro.zaldetra.m1.ui.theme.RoyalBlue600

/** Process values row: temperature, pressure (non-mechanical units only) and current L1. */
internal class ControlRoomUnitMetrics(
    private val isMechanical: Boolean,
    private val rx: ControlRoomReactorDto,
) {
    @Composable
    fun Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The value is built by string interpolation, so a null tempC gives "— °C" and a
            // reading of 85.5 gives "85.5 °C".
            MetricChip(
                Icons.Filled.Thermostat,
                if (isMechanical) "حرارة الطحن" else "الحرارة",
                "${(rx.tempC ?: "—")} °C",
                Amber500,
            )
            if (!isMechanical) {
                // A null pressure counts as 0.0, so it is never high. The test is strict, so 0.05
                // turns the chip Rose600 while exactly 0.04 stays RoyalBlue600.
                val pHigh = (rx.pressureMpa ?: 0.0) > 0.04
                MetricChip(
                    Icons.Filled.LocalFireDepartment,
                    "الضغط",
                    "${(rx.pressureMpa ?: "—")} MPa",
                    if (pHigh) Rose600 else RoyalBlue600,
                )
            }
            MetricChip(
                Icons.Filled.ElectricBolt,
                if (isMechanical) "أمبير MCC" else "التيار",
                "${(rx.ampsL1 ?: "—")} A",
                Emerald600,
            )
        }
    }
}
