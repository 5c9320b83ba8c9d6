/*
 * Renders one suggested advisor question as a lazy-list row. The list builder calls the instance
 * with an index, and it looks up that question and draws a rounded, outlined surface. Clicking the
 * surface passes the question text to onAskQuestion.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AdvisorQuestionItem(
    private val questions: List<String>,
    private val onAskQuestion: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val question = questions[index]
        val questionRowShape = RoundedCornerShape(20.dp)
        val questionRowBackground = MaterialTheme.colorScheme.surface
        val questionRowBorder = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        // Remembered per callback and question, so recomposition with the same pair reuses one
        // click lambda instead of allocating a new one.
        val questionClick = remember(onAskQuestion, question) { { onAskQuestion(question) } }
        Surface(
            modifier = Modifier.clickable(onClick = questionClick),
            shape = questionRowShape,
            color = questionRowBackground,
            border = questionRowBorder,
        ) {
            AdvisorQuestionBody(question = question)
        }
    }
}
