/*
 * Drives AppSettingsActivity against a freshly started test server, signing in first and then
 * checking results both on screen and in the server's store. Views are found by their visible
 * text: tap clicks the clickable owner of a match, row taps a settings row and waits for the
 * dialog it opens, and field takes the EditText placed right after a label. Store reads go through
 * inStore and are re-parsed from a string, so assertions hold detached copies. The night mode is
 * reset after each test because AppCompatDelegate keeps it as process-wide state that would carry
 * into later tests.
 */
package com.braribex.premium

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import com.braribex.premium.ui.AppSettingsActivity
import com.braribex.premium.ui.LoginActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.b
import stubs.server.d
import stubs.server.i
import stubs.server.s

class SettingsTest : ServerTest() {
    /**
     * The screen under test; set by open and replaced when a test relaunches the activity.
     */
    private lateinit var a: AppSettingsActivity

    /**
     * themeModeStoredAndApplied switches the default night mode to dark, and this static setting
     * outlives the activity, so it is put back to follow-system after each test.
     */
    @After
    fun resetNightMode() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    private fun open(user: String = "admin", pw: String = "admin123"): AppSettingsActivity {
        // Signing in comes before launch, since the screen reads the session while it is being
        // created.
        signIn(user, pw)
        a = launch(AppSettingsActivity::class.java)
        return a
    }

    /** Clicks what shows [text]: the last such view that is, or sits in, something clickable (a footer button before a title). */
    private fun tap(root: View, text: String) {
        val hits = mutableListOf<View>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.toString() == text) hits += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        // The walk is depth-first in child order, so later hits sit later in the layout; trying
        // them from the end makes a footer button win over a dialog title that shows the same
        // words.
        hits.asReversed().forEach { h ->
            var v: View? = h
            // Climbs to the first ancestor that has a click listener or is a CompoundButton, which
            // toggles on performClick without one; reaching root stops the climb so it never
            // leaves the tree it was given.
            while (v != null && !v.hasOnClickListeners() && v !is CompoundButton) v = if (v === root) null else v.parent as? View
            // Only the first hit with a clickable owner is clicked; a hit with none falls through
            // to the next.
            if (v != null) return run { v.performClick() }
        }
        throw AssertionError("nothing to tap shows \"$text\" in ${texts(root)}")
    }

    /**
     * getLatestDialog still returns a dialog after it is dismissed, so the isShowing check makes a
     * closed dialog count as none.
     */
    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun dialogWith(text: String): View {
        // Polls with the looper running, because many dialogs open only once a server reply
        // arrives.
        idleUntil("dialog with $text") { latest()?.let { d -> texts(d.window!!.decorView).any { it.contains(text) } } == true }
        return latest()!!.window!!.decorView
    }

    /** Taps a settings row and returns the dialog it opens (titled [title]). */
    private fun row(label: String, title: String = label): View {
        // Searches the activity's own window, so a dialog already open cannot supply the label.
        tap(a.window.decorView, label)
        return dialogWith(title)
    }

    /** The field that addField put right under its label. */
    private fun field(d: View, label: String): EditText {
        val tv = viewWithText(d, label)!!
        val p = tv.parent as ViewGroup
        // Relies on the label and its field being siblings with the field directly next; any other
        // layout fails here with a cast or index error.
        return p.getChildAt(p.indexOfChild(tv) + 1) as EditText
    }

    /**
     * Both toast helpers poll, since the toast follows an asynchronous save; toastIs needs the
     * exact text, toastHas only a part of it.
     */
    private fun toastIs(text: String) = idleUntil("toast $text") { ShadowToast.getTextOfLatestToast()?.toString() == text }
    private fun toastHas(text: String) = idleUntil("toast $text") { ShadowToast.getTextOfLatestToast()?.toString()?.contains(text) == true }
    /**
     * The JSON is copied through its string form inside the lock, so later reads never touch the
     * store's live object.
     */
    private fun company(): JSONObject = inStore { JSONObject(settings.getJSONObject("company").toString()) }
    private fun invoice(): JSONObject = inStore { JSONObject(settings.getJSONObject("invoice_settings").toString()) }
    /**
     * Accepts any view root, such as a dialog's decor view, where the inherited shows takes an
     * Activity.
     */
    private fun shows(root: View, text: String) = texts(root).any { it.contains(text) }
    private fun findSwitch(root: View, text: String) = viewWithText(root, text) as SwitchCompat
    /**
     * Runs only the main-looper tasks already due, without moving its clock on.
     */
    private fun shadowIdle() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun switchStoreFromBranchRowsWithAllForcedToMain() {
        // "all" is stored before opening; the test expects the screen to replace it with "main"
        // for this admin.
        session.selectedBranch = "all"
        open()
        assertEquals("main", session.selectedBranch)
        assertEquals("Main Store (HQ)", a.binding.tvActiveStoreChip.text.toString())
        assertEquals(3, a.binding.llBranchSwitchList.childCount)
        // Tapping inside the branch list keeps the search away from the chip, which may show a
        // branch name too.
        tap(a.binding.llBranchSwitchList, "Toul Kork Branch")
        // The session keeps the branch by its id as a string, here "1".
        assertEquals("1", session.selectedBranch)
        assertEquals("Toul Kork Branch", a.binding.tvActiveStoreChip.text.toString())
        assertEquals("Switched to Toul Kork Branch", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun switchStoreFromChipPicker() {
        open()
        a.binding.tvActiveStoreChip.performClick()
        val d = dialogWith("Default Active Store / Branch")
        // The choice is followed by Apply; the session and chip are checked only after that.
        tap(d, "Siem Reap Branch")
        tap(d, "Apply")
        assertEquals("2", session.selectedBranch)
        assertEquals("Siem Reap Branch", a.binding.tvActiveStoreChip.text.toString())
        assertTrue(shows(a, "• Active Store: Siem Reap Branch"))
    }

    @Test
    fun branchUserSeesOnlyItsStoreAndCannotSwitch() {
        open("branch1", "branch123")
        assertEquals(1, a.binding.llBranchSwitchList.childCount)
        tap(a.binding.llBranchSwitchList, "Toul Kork Branch")
        a.binding.tvActiveStoreChip.performClick()
        // Lets any dialog the chip click might post appear before asserting that none is showing.
        shadowIdle()
        assertNull(latest())
        assertEquals("1", session.selectedBranch)
        assertFalse(shows(a, "Users & Permissions"))
    }

    @Test
    fun syncRefreshesStoresFromServer() {
        open()
        // Waits for cachedOverview to be set, so the store change below comes after the screen's
        // first load has read the store.
        idleUntil("the opening prefetch") { a.cachedOverview != null }
        // The branch is renamed in the store directly, so only a fresh fetch can bring the new
        // name to the list.
        inStore { list("branches")[0].put("name", "Toul Kork Central") }
        a.binding.btnSettingSync.performClick()
        // The button is disabled at once and enabled again only after the sync toast has shown.
        assertFalse(a.binding.btnSettingSync.isEnabled)
        toastIs("Metadata synced successfully")
        assertTrue(a.binding.btnSettingSync.isEnabled)
        assertTrue(viewWithText(a.binding.llBranchSwitchList, "Toul Kork Central") != null)
    }

    @Test
    fun companyProfileSavedAndReadBack() {
        open()
        var d = row("Company Profile")
        // Whitespace alone counts as no name: the save is refused and the stored name stays as it
        // was.
        field(d, "Company Name").setText("  ")
        tap(d, "Save")
        toastIs("Name is required")
        assertEquals("Demo Packaging Co.", company().s("name"))
        d = row("Company Profile")
        // The padded name is stored trimmed, as "Acme Boxes".
        field(d, "Company Name").setText(" Acme Boxes ")
        field(d, "City").setText("Battambang")
        tap(d, "Save")
        toastIs("Settings saved")
        assertEquals("Acme Boxes", company().s("name"))
        assertEquals("Battambang", company().s("city"))
        // The phone was not edited and keeps its stored value.
        assertEquals("+855 12 345 678", company().s("phone"))
        d = row("Company Profile")
        assertEquals("Acme Boxes", field(d, "Company Name").text.toString())
    }

    @Test
    fun pricingAndCurrencySavedAndReadBack() {
        open()
        var d = row("Pricing & Currency")
        // A rate of 0 is refused with its own message.
        field(d, "KHR Exchange Rate (per \$1 USD)").setText("0")
        tap(d, "Save")
        toastIs("Exchange rate must be above zero")
        d = row("Pricing & Currency")
        field(d, "Currency Code").setText("KHR")
        // The symbol is left empty, and the store then holds "$".
        field(d, "Currency Symbol").setText("")
        field(d, "KHR Exchange Rate (per \$1 USD)").setText("4200.5")
        // The store ends with enable_khr_total false after this tap, so the switch opened turned
        // on.
        tap(d, "Show KHR Total on Invoices")
        // The scheme row opens a second picker on top of the settings dialog; Apply there returns
        // to it.
        tap(d, "Default Price Scheme: Retail 1 (Tap to change)")
        val picker = dialogWith("Default Pricing Scheme")
        tap(picker, "Wholesale")
        tap(picker, "Apply")
        tap(d, "Save")
        toastIs("Settings saved")
        assertEquals("KHR", company().s("currency_code"))
        assertEquals("$", company().s("currency_symbol"))
        assertEquals(4200.5, invoice().d("khr_exchange_rate"), 0.001)
        assertFalse(invoice().b("enable_khr_total"))
        // After saving, exactly one pricing scheme is marked default, the one with id 101.
        assertEquals(listOf(101), inStore { list("pricing_schemes").filter { it.b("is_default") }.map { it.i("id") } })
        // The rate line rounds to whole units with grouping: 4200.5 is shown as 4,201.
        assertTrue(a.binding.tvSettingServerRate.text.endsWith("1 USD = 4,201 KHR"))
        d = row("Pricing & Currency")
        // The field shows the stored rate unrounded, 4200.5.
        assertEquals("4200.5", field(d, "KHR Exchange Rate (per \$1 USD)").text.toString())
        assertTrue(texts(d).contains("Default Price Scheme: Wholesale (Tap to change)"))
    }

    @Test
    fun decimalsSavedClampedAndReadBack() {
        open()
        var d = row("Decimal Precision")
        // A price precision of 9 is stored as 6.
        field(d, "Unit Price Decimals").setText("9")
        // An empty cost field ends up stored as 3.
        field(d, "Product Cost Decimals").setText("")
        field(d, "Quantity Decimals").setText("3")
        tap(d, "Save")
        toastIs("Settings saved")
        assertEquals(6, company().i("decimal_places_price"))
        assertEquals(3, company().i("decimal_places_cost"))
        assertEquals(3, company().i("decimal_places_qty"))
        d = row("Decimal Precision")
        assertEquals("6", field(d, "Unit Price Decimals").text.toString())
        assertEquals("3", field(d, "Quantity Decimals").text.toString())
    }

    @Test
    fun invoiceSettingsSavedAndReadBack() {
        open()
        var d = row("Invoice Customization")
        field(d, "Shop Name (English)").setText("Acme Boxes")
        field(d, "Footer Notes").setText("See you soon")
        // Tapping the switch turns show_tax on; an untouched title keeps "INVOICE".
        tap(d, "Show Tax Line")
        tap(d, "Save")
        toastIs("Settings saved")
        assertEquals("Acme Boxes", invoice().s("shop_name_en"))
        assertEquals("See you soon", invoice().s("footer_notes_en"))
        assertTrue(invoice().b("show_tax"))
        assertEquals("INVOICE", invoice().s("invoice_title_en"))
        d = row("Invoice Customization")
        assertEquals("Acme Boxes", field(d, "Shop Name (English)").text.toString())
        assertTrue(findSwitch(d, "Show Tax Line").isChecked)
    }

    @Test
    fun usersToggleActiveButNotOwnAccount() {
        open()
        // The dialog's title differs from the row's label, so both are passed.
        var d = row("Users & Permissions", "Users & Permissions (Tap to Toggle)")
        // The signed-in admin's own row is refused with a toast and nothing changes.
        tap(d, texts(d).first { it.startsWith("Head Office Admin") })
        toastIs("You can't deactivate your own account")
        d = row("Users & Permissions", "Users & Permissions (Tap to Toggle)")
        // sr_staff starts inactive, so the tap activates it and the toast names the username.
        tap(d, texts(d).first { it.startsWith("Siem Reap Staff") })
        toastIs("sr_staff activated")
        assertTrue(inStore { list("users").first { it.s("username") == "sr_staff" }.b("is_active") })
        d = row("Users & Permissions", "Users & Permissions (Tap to Toggle)")
        // The reopened list reads the new state back, in the form "Name (@username) • role
        // [ACTIVE]".
        assertTrue(texts(d).any { it.startsWith("Siem Reap Staff (@sr_staff) • user [ACTIVE]") })
    }

    @Test
    fun backupCreatedAndListed() {
        open()
        var d = row("Backup & Restore (.sql)")
        // The backup already in the store is listed with its size in KB.
        assertTrue(shows(d, "• backup_auto_daily.json (48.7 KB)"))
        tap(d, "+ Create Backup Now")
        // The new file name is unknown before the backup is made, so the toast is first matched by
        // a part, then exactly once the name is read from the store's last entry.
        toastHas("created")
        val name = inStore { list("backups").last().s("filename") }
        assertEquals("Backup $name created", ShadowToast.getTextOfLatestToast())
        d = row("Backup & Restore (.sql)")
        // The first bullet entry must be the new backup, so the list shows newest first.
        assertTrue(texts(d).first { it.startsWith("•") }.let { it.startsWith("• $name (") && it.endsWith(" KB)") })
    }

    @Test
    fun themeModeStoredAndApplied() {
        open()
        assertEquals("Adaptive (System)", a.binding.tvThemeModeBadge.text.toString())
        // The looper is not run after the tap: the recreation that the new night mode asks for is the platform's.
        a.binding.btnThemeDark.performClick()
        // The tap stores "dark", sets the night mode and updates the badge all before returning.
        assertEquals("dark", session.themeMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("Dark", a.binding.tvThemeModeBadge.text.toString())
        assertEquals("Theme: Dark", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun autoUpdateSwitchStored() {
        open()
        assertTrue(a.binding.swAutoOtaUpdate.isChecked)
        // The switch starts on; the click turns it off and the session keeps false.
        a.binding.swAutoOtaUpdate.performClick()
        assertFalse(session.autoOtaUpdate)
        assertEquals("OTA auto-check disabled", ShadowToast.getTextOfLatestToast())
        // A fresh launch reads the stored false back into the switch.
        a = launch(AppSettingsActivity::class.java)
        assertFalse(a.binding.swAutoOtaUpdate.isChecked)
    }

    @Test
    fun manualUpdateCheckUpToDate() {
        open()
        a.binding.btnCheckUpdate.performClick()
        assertTrue(shows(dialogWith("Up to Date"), "You are already on the latest version"))
    }

    @Test
    fun manualUpdateCheckOffersNewerVersion() {
        // The store is changed before opening, so the update check sees version code 99 above the
        // installed one.
        inStore { settings.getJSONObject("app_update").put("version_code", 99).put("version_name", "3.6.0").put("apk_available", true) }
        open()
        a.binding.btnCheckUpdate.performClick()
        val d = dialogWith("OTA Update Available")
        assertTrue(shows(d, "A new version v3.6.0"))
        assertTrue(shows(d, "Installed: v3.5.0"))
        tap(d, "✕") // "Later"
        // Dismissing records the offered version code in the session.
        assertEquals(99, session.dismissedOtaVersionCode)
        // A manual check still offers it; the stand-in's update file is too small to be a real package.
        a.binding.btnCheckUpdate.performClick()
        tap(dialogWith("OTA Update Available"), "Update Now")
        // The download fails and the dialog says why.
        assertTrue(shows(dialogWith("Update Failed"), "Downloaded package appears incomplete"))
    }

    @Test
    fun signOutAfterConfirmClearsSessionAndOpensLogin() {
        open()
        // A theme is stored before sign-out to show that sign-out keeps it.
        session.themeMode = "dark"
        a.binding.btnSignOut.performClick()
        tap(dialogWith("Sign Out"), "✕") // "Cancel"
        // Cancel leaves the session signed in.
        assertTrue(session.isLoggedIn)
        a.binding.btnSignOut.performClick()
        tap(dialogWith("Sign out of Head Office Admin?"), "Sign Out")
        assertFalse(session.isLoggedIn)
        // Sign-out clears the login but keeps the theme choice.
        assertEquals("dark", session.themeMode)
        assertEquals(LoginActivity::class.java.name, nextStarted(a)!!.component!!.className)
        assertTrue(a.isFinishing)
        // Signed out, the screen sends straight to sign-in.
        val again = Robolectric.buildActivity(AppSettingsActivity::class.java).create().get()
        assertEquals(LoginActivity::class.java.name, nextStarted(again)!!.component!!.className)
    }
}
