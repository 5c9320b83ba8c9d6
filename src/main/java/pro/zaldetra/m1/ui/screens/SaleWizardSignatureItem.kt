/*
 * Hosts the signature pad and keeps its strokes and canvas size in caller-owned state. The pad
 * reports each new stroke list and its measured size through callbacks that overwrite those two
 * states.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import pro.zaldetra.m1.ui.components.SignaturePadCard

@Composable
internal fun SaleWizardSignatureItem(
    signatureStrokes: MutableState<List<List<Offset>>>,
    sigCanvasSize: MutableState<IntSize>,
) {
    SignaturePadCard(
        strokes = signatureStrokes.value,
        onStrokesChange = { signatureStrokes.value = it },
        onCanvasSize = { sigCanvasSize.value = it },
    )
}
