/*
 * Carries exactly the same captured values as QuickScreenLambda47, field for field, but its invoke
 * calls quickScreenLambda48 instead. The two objects differ only in which function receives the
 * composer, the changed flags and the captured values.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.Composer
import pro.zaldetra.m1.ui.AppUiState

internal class QuickScreenLambda48(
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
        // Captured values are forwarded in declaration order, with composer and changed appended
        // last. Editing this field list means updating the constructor and quickScreenLambda48's
        // parameter list together, because same-typed callbacks such as block9 and block10 would
        // not be caught if they were misaligned.
        quickScreenLambda48(uiState,enabled,block2,block3,block4,block5,action6,action7,action8,block9,block10,block11,block12,block13,index14,index15,index16,composer,changed)
    }
}
