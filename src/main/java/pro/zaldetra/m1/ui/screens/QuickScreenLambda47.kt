/*
 * Bundles the UI state, an enabled flag, twelve callbacks and three index values into a function
 * object of Composer and Int, the shape Compose uses for composable content. It forwards them,
 * together with those two arguments, to quickScreenLambda47.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composer
import pro.zaldetra.m1.ui.AppUiState

internal class QuickScreenLambda47(
    val uiState: AppUiState,
    val enabled: Boolean,
    val block2: (
        String?,
        String?
    ) -> Unit,
    val block3: (
        String,
        Long
    ) -> Unit,
    val block4: (
        String?,
        Boolean,
        String?,
        String?,
        String?,
        String?,
        String?,
        Boolean?,
        String?
    ) -> Unit,
    val block5: (
        String?,
        Long?,
        String?
    ) -> Unit,
    val action6: () -> Unit,
    val action7: () -> Unit,
    val action8: () -> Unit,
    val block9: (
        String,
        String
    ) -> Unit,
    val block10: (
        String,
        String
    ) -> Unit,
    val block11: (
        String,
        String?,
        String,
        String?
    ) -> Unit,
    val block12: (
        String,
        String,
        String,
        String?,
        Int
    ) -> Unit,
    val block13: (
        String,
        Long?
    ) -> Unit,
    val index14: Int,
    val index15: Int,
    val index16: Int,
) : Function2<Composer, Int, kotlin.Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Order matters here. block9 and block10 have the same (String, String) type, and action6
        // through action8 are all () -> Unit, so swapping any of them would compile yet wire the
        // wrong handler. The composer and changed flags always come last.
        quickScreenLambda47(uiState,enabled,block2,block3,block4,block5,action6,action7,action8,block9,block10,block11,block12,block13,index14,index15,index16,composer,changed)
    }
}
