/*
 * Settings screen that switches which web address MainActivity is relaunched with, and signs the
 * user out. The save button picks one of two fixed URLs from the state of one radio button, shows
 * a toast, then starts MainActivity with that URL in the "target_url" extra. Logout calls
 * ApiClient first, shows a toast, then restarts MainActivity in a fresh task without any URL
 * extra. Both paths finish this activity, so Back never returns to settings.
 */
package pro.zaldetra.m1

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import pro.zaldetra.m1.data.ApiClient

class SettingsActivity : AppCompatActivity() {

    private lateinit var radioGroupDomain: RadioGroup
    private lateinit var radioPrimary: RadioButton
    private lateinit var radioSupplies: RadioButton
    private lateinit var btnSaveDomain: Button
    private lateinit var btnLogout: Button
    private lateinit var txtVersion: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Must run after setContentView, because findViewById searches the inflated layout;
        // reading a lateinit view field before this call throws.
        initViews()
    }

    private fun initViews() {
        radioGroupDomain = findViewById(R.id.radioGroupDomain)
        radioPrimary = findViewById(R.id.radioDomainPrimary)
        radioSupplies = findViewById(R.id.radioDomainSupplies)
        btnSaveDomain = findViewById(R.id.btnSaveDomain)
        btnLogout = findViewById(R.id.btnLogout)
        txtVersion = findViewById(R.id.txtAppVersion)

        txtVersion.text = "إصدار التطبيق: ${packageManager.getPackageInfo(packageName, 0).versionName} (بنية P49 الرسمية)"

        // Only radioSupplies is read. Any other state, including no selection at all, falls
        // through to the portal URL.
        btnSaveDomain.setOnClickListener {
            // Pick the work domain from the selected radio button
            val targetDomain = if (radioSupplies.isChecked) {
                "https://orbtrade.example"
            } else {
                "https://m.portal.example"
            }
            
            // 1. Inform user of the domain change
            Toast.makeText(this, "تم تغيير نطاق العمل بنجاح", Toast.LENGTH_SHORT).show()
            
            // 2. Reload the app under the new domain
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP removes any activities stacked above an existing MainActivity in the task,
            // so the reload does not pile a new copy on top of the old screens.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            // This is the same extra key SplashActivity forwards, so MainActivity receives the
            // chosen address under one name on both paths.
            intent.putExtra("target_url", targetDomain)
            startActivity(intent)
            finish()
        }

        btnLogout.setOnClickListener {
            performLogout()
        }
    }

    private fun performLogout() {
        // End the session through ApiClient
        ApiClient.getInstance(this).logout()
        
        Toast.makeText(this, "تم تسجيل الخروج بنجاح", Toast.LENGTH_SHORT).show()
        
        // Restart MainActivity in a fresh task
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK together with CLEAR_TASK empties the whole task before MainActivity starts, so
        // no screen from the signed-in session stays reachable with Back; unlike the save path, no
        // "target_url" is attached.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
