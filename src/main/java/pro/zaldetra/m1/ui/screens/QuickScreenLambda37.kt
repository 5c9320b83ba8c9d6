/*
 * Wraps captured screen data, UI state, callbacks and three index values into a function object
 * that takes a Composer and a changed Int, the shape Compose uses for composable content. invoke
 * forwards everything to quickScreenLambda37.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composer
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.ui.AppUiState

internal class QuickScreenLambda37(
    val title: String,
    val data: QuickData,
    val uiState: AppUiState,
    val block3: (
        String?,
        String
    ) -> Unit,
    val block4: (
        String?,
        String?
    ) -> Unit,
    val block5: (
        String?,
        Boolean,
        String?,
        String?,
        String?,
        String?,
        String?,
        Boolean,
        String?
    ) -> Unit,
    val block6: (
        String?,
        Long,
        String?,
        Long?
    ) -> Unit,
    val block7: (
        String?,
        String?,
        String?,
        String?,
        String?
    ) -> Unit,
    val block8: (
        String?,
        String?
    ) -> Unit,
    val block9: (
        String?,
        Int
    ) -> Unit,
    val block10: (
        String?,
        Long
    ) -> Unit,
    val action11: () -> Unit,
    val index12: Int,
    val index13: Int,
    val index14: Int,
) : Function2<Composer, Int, kotlin.Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Captured values go first, in declaration order, followed by the composer and changed
        // flags supplied by the caller. block4 and block8 share the (String?, String?) signature,
        // so their positions must stay matched to quickScreenLambda37.
        quickScreenLambda37(title,data,uiState,block3,block4,block5,block6,block7,block8,block9,block10,action11,index12,index13,index14,composer,changed)
    }
}
