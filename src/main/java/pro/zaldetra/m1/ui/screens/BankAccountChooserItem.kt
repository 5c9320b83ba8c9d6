package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pro.zaldetra.m1.data.QuickDailyContext

/** Lets the user pick the bank account from the day's context. */
@Composable
internal fun LazyItemScope.BankAccountChooserItem(dc: QuickDailyContext, bankAccountId: MutableState<String>) = PartyChooser(
    parties = dc.bankAccounts,
    selectedPartyId = bankAccountId.value,
    onPick = { bankAccountId.value = it },
    label = "حساب البنك",
)
