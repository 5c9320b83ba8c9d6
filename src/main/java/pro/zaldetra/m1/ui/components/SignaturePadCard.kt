/*
 * A card to sign on with a finger: each drag is one stroke of points, drawn as a line. The strokes
 * and the canvas size go back to the caller, which turns them into a picture of the signature.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

@Composable
fun SignaturePadCard(
    strokes: List<List<Offset>>,
    onStrokesChange: (List<List<Offset>>) -> Unit,
    onCanvasSize: (IntSize) -> Unit,
) {
    val current = rememberUpdatedState(strokes)
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row {
                Text("توقيع المستلم", modifier = Modifier.weight(1f))
                TextButton(onClick = { onStrokesChange(emptyList()) }) { Text("مسح التوقيع") }
            }
            Canvas(
                Modifier.fillMaxWidth().height(140.dp).background(Color.White)
                    .onSizeChanged(onCanvasSize)
                    .pointerInput(Unit) {
                        detectDragGestures(
                            onDragStart = { onStrokesChange(current.value + listOf(listOf(it))) },
                            onDrag = { change, _ ->
                                val all = current.value
                                if (all.isNotEmpty()) onStrokesChange(all.dropLast(1) + listOf(all.last() + change.position))
                            },
                        )
                    },
            ) {
                strokes.forEach { stroke ->
                    stroke.zipWithNext().forEach { (a, b) -> drawLine(Color(0xFF0F172A), a, b, strokeWidth = 4f) }
                }
            }
        }
    }
}
