/*
 * Wallet dropdown for a lazy list row that lists data.wallets and writes the picked value into the
 * caller's walletId state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData

@Composable
internal fun LazyItemScope.WalletItem(
    data: QuickData,
    walletId: MutableState<String>,
) {
    // The shown selection comes straight from walletId, so the caller sets the starting wallet and
    // sees every change.
    SimpleDropdownBox(
        data.wallets,
        walletId.value,
        { walletId.value = it },
        "اختر المحفظة الإلكترونية",
        Icons.Default.AccountBalanceWallet,
    )
}
