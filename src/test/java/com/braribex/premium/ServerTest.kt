package com.braribex.premium

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.lang.management.ManagementFactory
import java.time.Duration
import java.util.concurrent.CountDownLatch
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

    /**
     * Makes the request that [older] starts answer last: it goes to a second stand-in whose store stays locked
     * until [newer], run against this one, has shown its reply ([newerShown]); then the looper runs on a while.
     */
    protected fun olderAnswersLast(older: () -> Unit, newer: () -> Unit, newerShown: () -> Boolean) {
        val late = StandInServer.start()
        val base = session.baseUrl
        val token = session.token
        session.baseUrl = late.baseUrl
        signIn()
        val locked = CountDownLatch(1)
        val release = CountDownLatch(1)
        val holder = Thread { synchronized(late.store) { locked.countDown(); release.await() } }.apply { start() }
        locked.await()
        try {
            older()
            idleUntil("the older request to wait") {
                ManagementFactory.getThreadMXBean().dumpAllThreads(false, false).any {
                    it.threadState == Thread.State.BLOCKED && it.lockInfo?.identityHashCode == System.identityHashCode(late.store)
                }
            }
            session.baseUrl = base
            session.token = token
            newer()
            idleUntil("the newer reply", cond = newerShown)
        } finally {
            release.countDown()
            holder.join()
        }
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        late.stop()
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
