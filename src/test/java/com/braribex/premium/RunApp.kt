package com.braribex.premium

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braribex.premium.ui.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/**
 * Runs the app here, Robolectric being its host: starts the stand-in server (or uses -Dserver=URL),
 * launches LoginActivity with that server in its server field, signs in through the form when
 * -Duser and -Dpassword are given, and prints each screen that shows with its visible texts.
 * Not part of the test run: `mvn -q -f app.xml test -Dtest=RunApp [-Dserver=…] [-Duser=… -Dpassword=…]`.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        val own = if (System.getProperty("server").isNullOrBlank()) StandInServer.start() else null
        val url = own?.baseUrl ?: System.getProperty("server")
        try {
            var screen: Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            settle(screen) { false }
            screen.findViewById<TextView>(R.id.etServerUrl).text = url
            show(screen)
            val user = System.getProperty("user")
            if (!user.isNullOrBlank()) {
                screen.findViewById<TextView>(R.id.etUsername).text = user
                screen.findViewById<TextView>(R.id.etPassword).text = System.getProperty("password").orEmpty()
                screen.findViewById<View>(R.id.btnSignIn).performClick()
                var next: Intent? = null
                settle(screen) { next = shadowOf(screen).nextStartedActivity; next != null || screen.findViewById<View>(R.id.tvLoginError).visibility == View.VISIBLE }
                if (next == null) return show(screen)
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(next!!.component!!.className) as Class<Activity>
                screen = Robolectric.buildActivity(cls, next).setup().get()
                settle(screen) { false }
                show(screen)
            }
        } finally {
            own?.stop()
        }
    }

    /** Lets the screen's network work finish: runs the main looper for up to 5 s or until [done]. */
    private fun settle(a: Activity, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun show(a: Activity) {
        println("== Screen: ${a.javaClass.simpleName}")
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) println("   " + v.text.toString().replace("\n", " / "))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(a.window.decorView)
    }
}
