/*
 * The sign-in screen. It serves both callers: ZaldetraApp passes the whole state and the field
 * callbacks, the shell passes the companies, demo roles and server address one by one. A section
 * whose callback is not given (facility, company, server address, quick login) is not shown.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.Company
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.DemoRole
import pro.zaldetra.m1.ui.AppUiState

@Composable
fun LoginScreen(
    state: AppUiState? = null,
    companies: List<Company> = state?.availableCompanies.orEmpty(),
    selectedCompanyId: String = state?.selectedCompanyId.orEmpty(),
    demoRoles: List<DemoRole> = state?.demoRoles.orEmpty(),
    companyBranding: CompanyBranding? = state?.companyBranding,
    isLoading: Boolean = state?.isLoading == true,
    errorMessage: String? = state?.errorMessage,
    onEmailChange: (String) -> Unit = {},
    onPasswordChange: (String) -> Unit = {},
    onFacilityChange: ((String) -> Unit)? = null,
    onCompanyChange: ((String) -> Unit)? = null,
    onLogin: (email: String, password: String) -> Unit,
    onQuickLogin: ((roleId: String, companyId: String) -> Unit)? = null,
    serverUrlInput: String? = null,
    onServerUrlChange: ((String) -> Unit)? = null,
) {
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var facility by rememberSaveable { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            companyBranding?.name?.takeIf { it.isNotBlank() } ?: BrandConfig.current.shortName,
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
        )
        Text("تسجيل الدخول إلى بوابة التشغيل", color = MaterialTheme.colorScheme.onSurfaceVariant)
        OutlinedTextField(
            value = email, onValueChange = { email = it; onEmailChange(it) }, singleLine = true,
            label = { Text("البريد الإلكتروني") }, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        OutlinedTextField(
            value = password, onValueChange = { password = it; onPasswordChange(it) }, singleLine = true,
            label = { Text("كلمة المرور") }, modifier = Modifier.fillMaxWidth(),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        if (onFacilityChange != null) {
            OutlinedTextField(
                value = facility, onValueChange = { facility = it; onFacilityChange(it) }, singleLine = true,
                label = { Text("رمز المنشأة (اختياري)") }, modifier = Modifier.fillMaxWidth(),
            )
        }
        if (onCompanyChange != null && companies.isNotEmpty()) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                companies.forEach { c ->
                    FilterChip(selected = c.id == selectedCompanyId, onClick = { onCompanyChange(c.id) }, label = { Text(c.name) })
                }
            }
        }
        if (onServerUrlChange != null) {
            OutlinedTextField(
                value = serverUrlInput.orEmpty(), onValueChange = onServerUrlChange, singleLine = true,
                label = { Text("عنوان الخادم") }, modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            )
        }
        errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = { onLogin(email, password) }, enabled = !isLoading, modifier = Modifier.fillMaxWidth()) {
            if (isLoading) CircularProgressIndicator(modifier = Modifier.padding(2.dp)) else Text("دخول")
        }
        if (onQuickLogin != null && demoRoles.isNotEmpty()) {
            Text("دخول تجريبي بالدور", style = MaterialTheme.typography.labelLarge)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                demoRoles.forEach { r -> OutlinedButton(onClick = { onQuickLogin(r.role, selectedCompanyId) }) { Text(r.label) } }
            }
        }
    }
}
