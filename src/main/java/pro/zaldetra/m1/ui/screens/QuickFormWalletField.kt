package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickData

// The electronic-wallet chooser.
@Composable
internal fun QuickFormWalletField(data: QuickData, walletId: MutableState<String>)
    = @Composable { _: LazyItemScope ->
    PartyChooser(
        parties = data.wallets, selectedPartyId = walletId.value, onPick = { walletId.value = it },
        label = "اختر المحفظة الإلكترونية",
    )
}
