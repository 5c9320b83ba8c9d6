package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData

// The electronic-wallet chooser.
@Composable
private fun QuickFormWalletField(data: QuickData, walletId: MutableState<String>)
    = @Composable { _: LazyItemScope ->
    PartyChooser(
        options = data.wallets, selectedId = walletId.value, onSelect = { walletId.value = it },
        labelTitle = "اختر المحفظة الإلكترونية",
    )
}
