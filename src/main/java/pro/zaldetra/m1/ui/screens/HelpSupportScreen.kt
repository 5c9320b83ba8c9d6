/*
 * Help and support: the company's contact channels and the inquiry form. A sent inquiry is marked
 * as sent and the user is taken to the field communication tab.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppNavTab
import pro.zaldetra.m1.ui.AppUiState

private val INQUIRY_TYPES = listOf("مشكلة في تسجيل مستند", "استفسار عن رصيد أو حساب", "طلب صلاحية أو دور", "مشكلة فنية في التطبيق")
private val PRIORITIES = listOf("عادي", "مرتفع", "عاجل")

@Composable
fun HelpSupportScreen(
    state: AppUiState,
    onSelectTab: (AppNavTab) -> Unit,
    onSubmitInquiry: (topic: String, priority: String, message: String) -> Unit,
) {
    val context = LocalContext.current
    val selectedType = rememberSaveable { mutableStateOf(INQUIRY_TYPES.first()) }
    val selectedPriority = rememberSaveable { mutableStateOf(PRIORITIES.first()) }
    val notesText = rememberSaveable { mutableStateOf("") }
    val isSubmitted = rememberSaveable { mutableStateOf(false) }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item { BrandContactItem(state.companyBranding)(this) }
        item {
            SupportInquiryCardItem(
                INQUIRY_TYPES, context,
                { topic, priority, message -> onSubmitInquiry(topic, priority, message); isSubmitted.value = true },
                { onSelectTab(AppNavTab.COLLAB) },
                selectedType, PRIORITIES, selectedPriority, notesText, isSubmitted,
            )(this)
        }
    }
}
