/*
 * Signs the user in against an editable server URL, or goes straight to HomeActivity when the
 * session already reports a login. onCreate applies the saved theme, then wires the server toggle,
 * the keyboard done action and the sign-in button. The done action and the button both lead to
 * attemptLogin, which checks the input and runs the login call on a main-thread coroutine scope.
 * On success HomeActivity opens and this screen finishes; on failure the button comes back and the
 * message is shown. The scope is cancelled in onDestroy, so a pending login stops with the
 * activity.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityLoginBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        session = SessionManager(this)
        // The app starts here, so the theme stored in settings applies from the first screen on.
        ThemeHelper.apply(session.themeMode)
        super.onCreate(savedInstanceState)

        // An existing login returns before the layout is inflated, so binding, api and the
        // listeners are never set up on this path.
        if (session.isLoggedIn) {
            goToHome()
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        api = ApiClient(session)
        binding.etServerUrl.setText(session.baseUrl)

        binding.tvToggleServer.setOnClickListener {
            binding.tilServerUrl.visibility =
                if (binding.tilServerUrl.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        binding.etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) { attemptLogin(); true } else false
        }

        binding.btnSignIn.setOnClickListener { attemptLogin() }
    }

    private fun attemptLogin() {
        val username = binding.etUsername.text?.toString()?.trim().orEmpty()
        val password = binding.etPassword.text?.toString().orEmpty()
        val server   = binding.etServerUrl.text?.toString()?.trim().orEmpty()

        // The URL is stored before the credentials are checked, so a changed URL persists even
        // when validation fails; a blank field keeps the previous URL.
        if (server.isNotBlank()) session.baseUrl = server
        if (username.isBlank() || password.isBlank()) {
            showError("Please enter both username and password.")
            return
        }

        setLoading(true)
        uiScope.launch {
            try {
                api.login(username, password)
                goToHome()
            } catch (e: Exception) {
                // Only the failure path re-enables the button; on success the activity finishes
                // instead.
                setLoading(false)
                showError(e.message ?: "Unable to sign in")
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.btnSignIn.isEnabled = !loading
        binding.progressLogin.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) binding.tvLoginError.visibility = View.GONE
    }

    private fun showError(msg: String) {
        binding.tvLoginError.text = msg
        binding.tvLoginError.visibility = View.VISIBLE
    }

    private fun goToHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun onDestroy() { super.onDestroy(); uiScope.cancel() }
}
