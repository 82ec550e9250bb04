package com.braribex.premium

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.Store

/** Starts a fresh stand-in server for each test and points the app's session at it, as the login screen's server field does. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {
    protected lateinit var server: StandInServer
    protected val app: Application get() = RuntimeEnvironment.getApplication()
    protected val session by lazy { SessionManager(app) }
    protected val api by lazy { ApiClient(session) }

    @Before
    fun startServer() {
        server = StandInServer.start()
        session.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() {
        server.stop()
    }

    protected fun signIn(user: String = "admin", password: String = "admin123") {
        runBlocking { api.login(user, password) }
    }

    /** Runs [block] on the stand-in's store under the lock its server thread changes it under; what it returns must not be the store's own lists or objects. */
    protected fun <T> inStore(block: Store.() -> T): T = synchronized(server.store) { server.store.block() }

    protected fun <T> call(block: suspend ApiClient.() -> T): T = runBlocking { api.block() }

    /** Runs the main looper, its clock moving on as real time does, until [cond] holds (work on Dispatchers.IO goes on meanwhile). */
    protected fun idleUntil(what: String, timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    protected fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    protected fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    protected fun shows(a: Activity, text: String) = texts(a.window.decorView).any { it.contains(text) }

    protected fun viewWithText(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    protected fun nextStarted(a: Activity): Intent? = shadowOf(a).nextStartedActivity
}
