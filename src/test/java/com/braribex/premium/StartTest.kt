/*
 * Drives LoginActivity through its form against a fresh test server: a good login starts
 * HomeActivity and finishes the form, a bad one leaves a message and stays, and a session already
 * signed in skips the form. The server URL is entered through the form's own server field in the
 * first test, so the login goes to the address typed there. Night mode is reset after each test
 * because the stored theme is applied to AppCompatDelegate's process-wide default.
 */
package com.braribex.premium

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.braribex.premium.ui.HomeActivity
import com.braribex.premium.ui.LoginActivity
import java.text.DecimalFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : ServerTest() {
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun tv(a: LoginActivity, id: Int) = a.findViewById<TextView>(id)

    private fun submit(a: LoginActivity, user: String, password: String) {
        // Setting text through TextView works for the EditText fields as well.
        tv(a, R.id.etUsername).text = user
        tv(a, R.id.etPassword).text = password
        a.findViewById<View>(R.id.btnSignIn).performClick()
    }

    @Test
    fun signInThroughTheFormOpensHomeWithTheBranchFigures() {
        val url = server.baseUrl
        // Nothing answers on port 1, so the login can only reach the server whose address is typed
        // into the form below.
        session.baseUrl = "http://127.0.0.1:1"
        val a = launch(LoginActivity::class.java)
        // The toggle reveals the server URL field, hidden until then.
        tv(a, R.id.tvToggleServer).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tilServerUrl).visibility)
        tv(a, R.id.etServerUrl).text = url
        submit(a, "admin", "admin123")
        var next: android.content.Intent? = null
        // Login runs off the main thread, so the started intent is polled for and kept for the
        // launch below.
        idleUntil("Home started") { next = nextStarted(a); next != null }
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        assertTrue(a.isFinishing)
        // HomeActivity is built from that same intent.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        val d = call { getDashboard(session.selectedBranch) }
        // The expected figure uses the same pattern as the screen: a total of 1234.5 gives
        // "$1,234.50".
        val sales = "$" + DecimalFormat("#,##0.00").format(d.monthSalesTotal)
        idleUntil("month sales") { home.findViewById<TextView>(R.id.tvKpiMonthSales).text.toString() == sales }
        // A positive total keeps the match from passing on two zeros.
        assertTrue(d.monthSalesTotal > 0)
    }

    @Test
    fun emptyFieldsAndWrongPasswordShowTheirMessageAndStayOnTheForm() {
        val a = launch(LoginActivity::class.java)
        val error = tv(a, R.id.tvLoginError)
        submit(a, "admin", "")
        // An empty password is caught on the form itself, so the message is there right after the
        // click.
        assertEquals("Please enter both username and password.", error.text.toString())
        assertEquals(View.VISIBLE, error.visibility)
        submit(a, "admin", "wrong")
        // Waits for both the server's message and the button being enabled again, so the request
        // has finished.
        idleUntil("server's message") { error.text.toString() == "Invalid username or password" && a.findViewById<View>(R.id.btnSignIn).isEnabled }
        assertNull(nextStarted(a))
        assertFalse(a.isFinishing)
        assertFalse(session.isLoggedIn)
    }

    @Test
    fun signedInStartSkipsTheFormAndAppliesTheStoredTheme() {
        signIn()
        session.themeMode = "dark"
        // create() alone: the looper is not run, so screens other tests left open are not recreated for the new night mode.
        val a = Robolectric.buildActivity(LoginActivity::class.java).create().get()
        // Creating the screen applies the stored "dark" theme before it sends the user on to
        // HomeActivity.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(HomeActivity::class.java.name, nextStarted(a)!!.component!!.className)
        assertTrue(a.isFinishing)
    }
}
