/*
 * Builds the settings screen for a logged-in session. It has a header with the user, server, KHR
 * rate, active store and app version, a list of branches to switch between, and two groups of
 * setting rows that open edit dialogs or web portal pages. onCreate wires everything once, and
 * onResume rebinds the header and branch list when the user comes back later. Header, branch and
 * theme state come from SessionManager, while the settings dialogs read one MobileSettingsOverview
 * that is fetched in the background and cached. Changing the selected branch from a row or from
 * the picker always rebinds the header and the branch list together.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.BranchItem
import com.braribex.premium.data.MobileSettingsOverview
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityAppSettingsBinding
import com.braribex.premium.databinding.ItemSettingRowBinding
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppSettingsActivity : AppCompatActivity() {
  /**
   * Assigned only after the login check in onCreate passes.
   */
  internal lateinit var binding: ActivityAppSettingsBinding

  private lateinit var session: SessionManager
  /**
   * Built from the session once login is confirmed, and shared by the prefetch, sync, update check
   * and the dialog saves.
   */
  internal lateinit var api: ApiClient
  /**
   * Runs on the main thread so launched blocks can touch views directly. The SupervisorJob keeps
   * one failed child from cancelling its siblings, and onDestroy cancels the whole scope.
   */
  internal val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

  /** Settings overview cached after the first fetch so later opens are instant. */
  internal var cachedOverview: MobileSettingsOverview? = null
  /**
   * Filled on the first bindInfo, so the package manager is queried once per activity instance.
   */
  private var cachedVersionName: String? = null
  /**
   * Last branch signature that renderBranchesList built rows for; null forces the first build.
   */
  private var lastBranchSignature: String? = null
  /** Set in onCreate so the first onResume does not bind the header a second time. */
  private var skipNextResumeRefresh = false

  /**
   * One row in a settings group. key selects the action in handleSettingClick, bgHex is passed to
   * Color.parseColor for the icon tile, webPath is the portal fallback, and adminOnly rows are
   * hidden from users who are not main admins.
   */
  internal data class SettingItemDef(
    val key: String,
    val title: String,
    val subtitle: String,
    val iconRes: Int,
    val bgHex: String,
    val webPath: String,
    val adminOnly: Boolean = false,
  )

  /**
   * List order is display order. Only the users row is adminOnly, so a non-admin sees six of these
   * seven rows.
   */
  private val companyDefs = listOf(
    SettingItemDef("company", "Company Profile", "Address, tax ID, contacts & branches", R.drawable.ic_wf_branches, "#EA580C", "/settings?tab=tabCompany"),
    SettingItemDef("pricing", "Pricing & Currency", "KHR rate, price tiers & multi-currency", R.drawable.ic_wf_expenses, "#059669", "/settings?tab=tabPricing"),
    SettingItemDef("decimals", "Decimal Precision", "Unit pricing, tax & currency rounding", R.drawable.ic_nav_report, "#0284C7", "/settings?tab=tabDecimals"),
    SettingItemDef("invoice", "Invoice Customization", "Headers, logos, thermal 80mm slip layout", R.drawable.ic_nav_so, "#0D9488", "/settings?tab=tabInvoice"),
    SettingItemDef("users", "Users & Permissions", "Cashier access, admin roles, audit log", R.drawable.ic_wf_customer, "#7C3AED", "/settings?tab=tabUsers", adminOnly = true),
    SettingItemDef("import_export", "Import & Export Data", "Excel/CSV product catalog & customer lists", R.drawable.ic_wf_transfer, "#4F46E5", "/settings?tab=tabImport"),
    SettingItemDef("backup", "Backup & Restore (.sql)", "Daily cloud snapshot, local archive restore", R.drawable.ic_nav_settings, "#475569", "/settings?tab=tabBackup"),
  )

  /**
   * Three of these keys (import_wizard, export_center, migration) open their webPath at once;
   * locations and categories wait for the overview.
   */
  private val systemDefs = listOf(
    SettingItemDef("locations", "Locations & Warehouses", "Warehouse hubs & branch fulfillment", R.drawable.ic_wf_branches, "#0891B2", "/locations"),
    SettingItemDef("categories", "Categories", "Product categories & price table styles", R.drawable.ic_nav_product, "#D97706", "/categories"),
    SettingItemDef("import_wizard", "Import Data Wizard", "Import orders, customers & inventory", R.drawable.ic_wf_po, "#10B981", "/data/import"),
    SettingItemDef("export_center", "Export Data Center", "Download Excel & CSV backups", R.drawable.ic_nav_report, "#6366F1", "/data/export"),
    SettingItemDef("migration", "inFlow SQL Migration", "Connect & migrate legacy SQL database", R.drawable.ic_wf_vendor, "#64748B", "/settings/migration"),
  )

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    session = SessionManager(this)
    // The check comes before inflation, so on redirect binding and api are never assigned and no
    // view code may run on that path.
    if (!session.isLoggedIn) {
      redirectToLogin()
      return
    }

    binding = ActivityAppSettingsBinding.inflate(layoutInflater)
    setContentView(binding.root)
    api = ApiClient(session)

    BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.SETTINGS)
    EdgeToEdgeHelper.apply(
      this,
      binding.root,
      null,
      binding.topScrim,
      binding.bottomNav.root,
      binding.bottomScrim,
      binding.scrollSettings,
      extraTopDp = 12,
      extraBottomScrollDp = 150,
    )

    // Turns the "all" pseudo-selection into the HQ id before the first render, so the header and
    // branch list start on a concrete store.
    if (session.selectedBranch == "all") session.selectedBranch = "main"
    bindInfo()
    renderBranchesList()
    // Set after the first bind and render, so the onResume that follows onCreate clears it instead
    // of repeating that work.
    skipNextResumeRefresh = true
    renderSettingsGroup(binding.llCompanySettings, companyDefs)
    renderSettingsGroup(binding.llSystemPrefs, systemDefs)

    // Rows are clickable before this finishes; if one is tapped before the cache fills,
    // withOverview fetches on demand.
    prefetchOverview()

    binding.tvActiveStoreChip.setOnClickListener {
      // Only main admins can open the picker; for other users the chip is just a label.
      if (session.isMainAdmin) showBranchPicker()
    }
    binding.btnSettingSync.setOnClickListener {
      // Disabled before the launch, so further taps are ignored while it stays disabled; this
      // handler never re-enables it.
      binding.btnSettingSync.isEnabled = false
      uiScope.launch { syncMetadata() }
    }
    binding.btnOpenWebPortal.setOnClickListener { openWebPath("/") }
    setupThemePicker()

    // The stored value is applied before the listener is attached, so restoring it writes nothing
    // back and shows no toast.
    binding.swAutoOtaUpdate.isChecked = session.autoOtaUpdate
    binding.swAutoOtaUpdate.setOnCheckedChangeListener { _, checked ->
      session.autoOtaUpdate = checked
      Toast.makeText(
        this,
        if (checked) "OTA auto-check enabled" else "OTA auto-check disabled",
        Toast.LENGTH_SHORT,
      ).show()
    }
    binding.btnCheckUpdate.setOnClickListener {
      InAppUpdater.checkForUpdate(this, session, api, uiScope, false)
    }
    binding.btnSignOut.setOnClickListener { confirmSignOut() }
  }

  override fun onResume() {
    super.onResume()
    // Returns early when session was never assigned, which skips both the rebind and the
    // pending-install check.
    if (!::session.isInitialized) return
    if (skipNextResumeRefresh) {
      skipNextResumeRefresh = false
    } else {
      bindInfo()
      renderBranchesList()
    }
    // Called on every resume, including the first one after onCreate.
    InAppUpdater.resumePendingInstall(this)
  }

  /** Filters out "All Stores" / consolidated pseudo-branches. */
  private fun isRealBranch(b: BranchItem): Boolean {
    // Ids "0", "main" and "ALL" are rejected. "main" is dropped here because renderBranchesList
    // and showBranchPicker add their own HQ entry.
    if (b.id == "0" || b.id == "main" || b.id.equals("all", ignoreCase = true)) return false
    if (b.code.equals("ALL", ignoreCase = true)) return false
    val name = b.name.lowercase()
    // Case-insensitive substring match: "All Stores Overview" and "Consolidated Ledger" are
    // rejected, while "Riverside" passes.
    if (name.contains("all stores") || name.contains("all branch") || name.contains("consolidated")) return false
    return true
  }

  /**
   * Bootstraps the API client, then rebinds the header and branch rows and caches the overview. A
   * failed bootstrap abandons the whole prefetch, and a failed overview fetch leaves
   * cachedOverview null.
   */
  private fun prefetchOverview() {
    uiScope.launch {
      try {
        api.bootstrap()
      } catch (e: Exception) {
        return@launch
      }
      try {
        bindInfo()
        // Cheap when the branch data is unchanged, because renderBranchesList returns early on a
        // matching signature.
        renderBranchesList()
        cachedOverview = api.getSettingsOverview()
      } catch (e: Exception) {
        // The overview is fetched again on demand.
      }
    }
  }

  // ── Header / branches ───────────────────────────────────────────────────────

  internal fun openWebPath(path: String) {
    // Opens the path inside MainActivity and passes the full portal URL, built by the API client,
    // as "extra_url".
    startActivity(Intent(this, MainActivity::class.java).putExtra("extra_url", api.buildWebPortalUrl(path)))
  }

  /**
   * Fills the header from session state. The store label falls back to the HQ name for "main",
   * "0", "all", a blank id, or any id not found among real branches. With selectedBranch "12" and
   * a branch 12 named North it shows North; with an unknown "99" it shows the HQ label.
   */
  internal fun bindInfo() {
    val userName = session.displayName.ifBlank { session.username }
    val activeBranchId = session.selectedBranch
    val activeBranch = if (activeBranchId == "main") {
      "Main Store (HQ)"
    } else if (activeBranchId == "0" || activeBranchId == "all" || activeBranchId.isBlank()) {
      "Main Store (HQ)"
    } else {
      session.branches.find { it.id == activeBranchId && isRealBranch(it) }?.name ?: "Main Store (HQ)"
    }

    binding.tvSettingUser.text = "$userName (@${session.username})"
    val hostShort = session.baseUrl.removePrefix("https://").removePrefix("http://").trimEnd('/')
    // Rounds to a whole number before grouping, so a rate of 4100.6 displays as "4,101".
    val rate = DecimalFormat("#,##0").format(Math.round(session.defaultKhrRate))
    binding.tvSettingServerRate.text = "$hostShort • 1 USD = $rate KHR"
    binding.tvSettingRole.text = "• Active Store: $activeBranch"
    binding.tvActiveStoreChip.text = activeBranch

    ImageLoader.load(
      uiScope,
      session.baseUrl,
      session.getLogoUrlForBranch(activeBranchId),
      binding.ivSettingStoreLogo,
      binding.ivSettingFallbackLogo,
    )

    // Read once and cached. If the lookup throws or yields null, a fixed fallback version string
    // is shown instead.
    val versionName = cachedVersionName ?: run {
      val installed = try {
        packageManager.getPackageInfo(packageName, 0).versionName
      } catch (e: Exception) {
        null
      } ?: "3.5.0"
      cachedVersionName = installed
      installed
    }
    binding.btnCheckUpdate.text = "v$versionName • Check OTA Direct Update"
    // Keeps the theme pills in step on every rebind.
    updateThemeSelectorUi()
  }

  /**
   * selectMode ignores a tap on the mode already stored. Otherwise it saves the mode first, so
   * updateThemeSelectorUi reads the new value, then applies the theme and toasts its label.
   */
  private fun setupThemePicker() {
    fun selectMode(mode: String) {
      if (session.themeMode == mode) return
      session.themeMode = mode
      updateThemeSelectorUi()
      ThemeHelper.apply(mode)
      Toast.makeText(this, "Theme: ${ThemeHelper.labelFor(mode)}", Toast.LENGTH_SHORT).show()
    }
    binding.btnThemeLight.setOnClickListener { selectMode("light") }
    binding.btnThemeDark.setOnClickListener { selectMode("dark") }
    binding.btnThemeSystem.setOnClickListener { selectMode("system") }
    updateThemeSelectorUi()
  }

  private fun updateThemeSelectorUi() {
    // Lowercased so a stored "Dark" still matches the dark button; an unrecognised value such as
    // "auto" lights the system button.
    val mode = session.themeMode.lowercase()
    binding.tvThemeModeBadge.text = ThemeHelper.labelFor(mode)
    val activeColor = ContextCompat.getColor(this, R.color.primary)
    val idleColor = ContextCompat.getColor(this, R.color.text_secondary)
    listOf(
      "light" to binding.btnThemeLight,
      "dark" to binding.btnThemeDark,
      "system" to binding.btnThemeSystem,
    ).forEach { (m, btn) ->
      // Any mode other than light/dark is shown as "system".
      val active = mode == m || (m == "system" && mode != "light" && mode != "dark")
      if (active) {
        btn.setBackgroundResource(R.drawable.bg_pill_teal_solid)
        btn.backgroundTintList = ColorStateList.valueOf(activeColor)
        btn.setTextColor(Color.WHITE)
      } else {
        // Inactive buttons lose the pill background and get the secondary text color.
        btn.background = null
        btn.setTextColor(idleColor)
      }
    }
  }

  /** Skips re-inflating the branch rows when the branch data is unchanged, unless [force] is set. */
  internal fun renderBranchesList(force: Boolean = false) {
    // Covers the admin flag, selected branch, HQ logo and each branch's id, name and logoUrl.
    // Example: "true|main|hq.png|12:North:n.png,". Changing any other branch field does not
    // trigger a rebuild.
    val signature = buildString {
      append(session.isMainAdmin).append('|')
      append(session.selectedBranch).append('|')
      append(session.hqLogoUrl).append('|')
      session.branches.forEach { b -> append(b.id).append(':').append(b.name).append(':').append(b.logoUrl).append(',') }
    }
    // The childCount check makes the first call, or any call on an emptied list, build rows even
    // when the signature matches.
    if (!force && signature == lastBranchSignature && binding.llBranchSwitchList.childCount > 0) return
    lastBranchSignature = signature

    binding.llBranchSwitchList.removeAllViews()
    val inflater = LayoutInflater.from(this)

    data class BranchEntry(val id: String, val name: String, val sub: String)
    val items = mutableListOf<BranchEntry>()
    val logoById = HashMap<String, String>()

    // Non-admins get one row for their assigned branch: userBranchId when it is set, otherwise
    // selectedBranch. The name comes from the raw branch list, with a generic label when the id is
    // not found.
    if (!session.isMainAdmin) {
      val myId = session.userBranchId?.toString() ?: session.selectedBranch
      val myBranchName = session.branches.find { it.id == myId }?.name ?: "Assigned Branch"
      items.add(BranchEntry(myId, myBranchName, "Assigned Store Context"))
      logoById[myId] = session.getLogoUrlForBranch(myId)
    } else {
      // Admins get the HQ row with id "main" first, then each real branch. A branch with a blank
      // logoUrl borrows the HQ logo.
      items.add(BranchEntry("main", "Main Store (HQ Enterprise)", "Active Primary Branch"))
      logoById["main"] = session.hqLogoUrl
      session.branches.filter { isRealBranch(it) }.forEach { br ->
        items.add(BranchEntry(br.id, br.name, "Outlet Branch • Isolated Scope"))
        logoById[br.id] = br.logoUrl.ifBlank { session.hqLogoUrl }
      }
    }

    val selectedBranchId = session.selectedBranch
    items.forEachIndexed { index, entry ->
      val rowBinding = ItemSettingRowBinding.inflate(inflater, binding.llBranchSwitchList, false)
      rowBinding.tvSetTitle.text = entry.name
      rowBinding.tvSetSubtitle.text = entry.sub

      // The HQ row also counts as active when the selection is "0", "all" or blank, which matches
      // the fallback in bindInfo.
      val isActive = (selectedBranchId == entry.id) ||
        (entry.id == "main" && (selectedBranchId == "0" || selectedBranchId == "all" || selectedBranchId.isBlank()))

      // Tiles default to pale blue for HQ and pale slate for branches; a logo below replaces this
      // with white.
      rowBinding.flSetIconBg.backgroundTintList = ColorStateList.valueOf(
        Color.parseColor(if (entry.id == "main") "#E0F2FE" else "#F1F5F9")
      )
      rowBinding.ivSetIcon.setImageResource(R.drawable.ic_wf_branches)
      rowBinding.ivSetIcon.imageTintList = ColorStateList.valueOf(
        Color.parseColor(if (entry.id == "main") "#0284C7" else "#475569")
      )

      val rowLogo = logoById[entry.id].orEmpty()
      if (rowLogo.isNotBlank()) {
        rowBinding.flSetIconBg.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
        // Loads into the logo view with the branch icon as the fallback, using the same argument
        // order as the header logo.
        ImageLoader.load(
          uiScope,
          session.baseUrl,
          rowLogo,
          rowBinding.ivSetLogo,
          rowBinding.ivSetIcon,
        )
      } else {
        rowBinding.ivSetLogo.visibility = View.GONE
        rowBinding.ivSetIcon.visibility = View.VISIBLE
      }

      // Each row is freshly inflated, so inactive rows keep the layout's subtitle color; only the
      // active row turns green and shows the check.
      if (isActive) {
        rowBinding.tvSetCheck.visibility = View.VISIBLE
        rowBinding.tvSetSubtitle.setTextColor(Color.parseColor("#059669"))
      } else {
        rowBinding.tvSetCheck.visibility = View.GONE
      }

      // Only the last row hides its divider.
      rowBinding.vSetDivider.visibility = if (index == items.lastIndex) View.GONE else View.VISIBLE
      rowBinding.root.setOnClickListener {
        // Only main admins can switch by tapping; for other users the row does nothing. A new
        // selection changes the signature, so the list is rebuilt and the tapped row is replaced.
        if (session.isMainAdmin) {
          session.selectedBranch = entry.id
          bindInfo()
          renderBranchesList()
          Toast.makeText(this, "Switched to ${entry.name}", Toast.LENGTH_SHORT).show()
        }
      }
      binding.llBranchSwitchList.addView(rowBinding.root)
    }
  }

  // ── Settings rows ───────────────────────────────────────────────────────────

  private fun renderSettingsGroup(container: LinearLayout, defs: List<SettingItemDef>) {
    // Clears the container first so repeated calls do not duplicate rows.
    container.removeAllViews()
    // Example: for a non-admin, companyDefs yields six rows, and the divider is hidden under
    // backup because it becomes the last index.
    val filtered = defs.filter { !it.adminOnly || session.isMainAdmin }
    val inflater = LayoutInflater.from(this)

    filtered.forEachIndexed { index, def ->
      val rowBinding = ItemSettingRowBinding.inflate(inflater, container, false)
      rowBinding.tvSetTitle.text = def.title
      rowBinding.tvSetSubtitle.text = def.subtitle

      // bgHex must be a color string that Color.parseColor accepts, or the parse throws.
      rowBinding.flSetIconBg.backgroundTintList = ColorStateList.valueOf(Color.parseColor(def.bgHex))
      rowBinding.ivSetIcon.setImageResource(def.iconRes)
      rowBinding.ivSetIcon.imageTintList = ColorStateList.valueOf(Color.WHITE)
      rowBinding.tvSetCheck.visibility = View.GONE

      rowBinding.vSetDivider.visibility = if (index == filtered.lastIndex) View.GONE else View.VISIBLE
      rowBinding.root.setOnClickListener { handleSettingClick(def) }
      container.addView(rowBinding.root)
    }
  }

  /**
   * The three web-only keys skip the overview. Every other key waits for it, and an unmatched key
   * still ends at its webPath once the overview is available.
   */
  private fun handleSettingClick(def: SettingItemDef) {
    when (def.key) {
      "import_wizard", "migration", "export_center" -> openWebPath(def.webPath)
      else -> withOverview { ov ->
        when (def.key) {
          "company" -> showCompanyProfileDialog(ov)
          "pricing" -> showPricingCurrencyDialog(ov)
          "decimals" -> showDecimalPrecisionDialog(ov)
          "invoice" -> showInvoiceCustomizationDialog(ov)
          "users" -> showUsersDialog(ov)
          "import_export" -> showImportExportDialog(ov)
          "backup" -> showBackupDialog(ov)
          "locations" -> showLocationsDialog(ov)
          "categories" -> showCategoriesDialog(ov)
          else -> openWebPath(def.webPath)
        }
      }
    }
  }

  /**
   * Runs block at once with the cached overview. Otherwise it shows a loading toast, fetches the
   * overview, caches it and runs block on the main thread. On failure block never runs, and the
   * exception message, or a generic one, is toasted.
   */
  private fun withOverview(block: (MobileSettingsOverview) -> Unit) {
    cachedOverview?.let {
      block(it)
      return
    }
    Toast.makeText(this, "Loading settings...", Toast.LENGTH_SHORT).show()
    uiScope.launch {
      try {
        val ov = api.getSettingsOverview()
        cachedOverview = ov
        block(ov)
      } catch (e: Exception) {
        Toast.makeText(this@AppSettingsActivity, e.message ?: "Failed to load settings", Toast.LENGTH_SHORT).show()
      }
    }
  }

  // ── Edit dialogs ──────────────────────────────────────────────────────────────

  internal fun showCompanyProfileDialog(ov: MobileSettingsOverview) {
    // Every field is prefilled from the cached company record. Save hands the original record, all
    // eight fields and this activity to SettingsSaveClickListener.
    val (scroll, form) = buildFormBox()
    val c = ov.company
    val name = addField(form, "Company Name", c.name)
    val phone = addField(form, "Phone", c.phone, android.text.InputType.TYPE_CLASS_PHONE)
    val email = addField(form, "Email", c.email, android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    val website = addField(form, "Website", c.website)
    val address = addField(form, "Address", c.address1)
    val city = addField(form, "City", c.city)
    val country = addField(form, "Country", c.country)
    val tax = addField(form, "VAT / Tax Number", c.taxNumber)

    val dialog = LiquidGlassDialog.builder(this)
      .setTitle("Company Profile")
      .setView(scroll)
      .setPositiveButton("Save", SettingsSaveClickListener(c, name, phone, email, website, address, city, country, tax, this))
      .setNegativeButton("Cancel", null)
      .create()
      .also { attachEscClose(it) }
    dialog.show()
  }

  /**
   * Holds the currency code and symbol, the KHR rate, a KHR-total switch and, when schemes exist,
   * a tappable default-scheme label.
   */
  internal fun showPricingCurrencyDialog(ov: MobileSettingsOverview) {
    val (scroll, form) = buildFormBox()
    val c = ov.company
    val inv = ov.invoice
    val currencyCode = addField(form, "Currency Code", c.currencyCode)
    val currencySymbol = addField(form, "Currency Symbol", c.currencySymbol)
    // Formatted with at most two decimals and no grouping, so 4100.0 shows as "4100" and 4100.456
    // as "4100.46".
    val rate = addField(form, "KHR Exchange Rate (per \$1 USD)", DecimalFormat("#0.##").format(inv.khrExchangeRate), android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL)

    val khrTotal = SwitchCompat(this).apply {
      text = "Show KHR Total on Invoices"
      isChecked = inv.enableKhrTotal
      // The top padding is 12dp; the bottom 8 is raw pixels.
      setPadding(0, (12 * resources.displayMetrics.density).toInt(), 0, 8)
    }
    form.addView(khrTotal)

    // Starts as the default scheme's id, or null when no scheme is flagged default. The Save
    // lambda reads this var when tapped, so a choice made in the picker is the one that is saved.
    var selectedSchemeId: Int? = ov.pricingSchemes.firstOrNull { it.isDefault }?.id
    var schemeLabel: TextView? = null
    if (ov.pricingSchemes.isNotEmpty()) {
      schemeLabel = TextView(this).apply {
        // Falls back to the first scheme's name when no id matches.
        val name = ov.pricingSchemes.firstOrNull { it.id == selectedSchemeId }?.name
          ?: ov.pricingSchemes.first().name
        text = "Default Price Scheme: $name (Tap to change)"
        setTextColor(Color.parseColor("#0A6C62"))
        setTypeface(null, android.graphics.Typeface.BOLD)
        setPadding(0, 14, 0, 8)
        setOnClickListener {
          val items = ov.pricingSchemes.map { it.name }.toTypedArray()
          // coerceAtLeast(0) turns a -1 from no match into the first row.
          val checked = ov.pricingSchemes.indexOfFirst { it.id == selectedSchemeId }.coerceAtLeast(0)
          LiquidGlassDialog.builder(this@AppSettingsActivity)
            .setTitle("Default Pricing Scheme")
            .setSingleChoiceItems(items, checked) { di, which ->
              selectedSchemeId = ov.pricingSchemes[which].id
              schemeLabel?.text = "Default Price Scheme: ${ov.pricingSchemes[which].name}"
              di.dismiss()
            }
            .show()
        }
      }
      form.addView(schemeLabel)
    }

    val dialog = LiquidGlassDialog.builder(this)
      .setTitle("Pricing & Currency")
      .setView(scroll)
      .setPositiveButton("Save") { _, _ ->
        val khr = rate.text.toString().trim().toDoubleOrNull() ?: inv.khrExchangeRate
        uiScope.launch {
          savePricingCurrency(
            currencyCode,
            currencySymbol,
            khr,
            khrTotal,
            selectedSchemeId,
          )
        }
      }
      .setNegativeButton("Cancel", null)
      .create()
      .also { attachEscClose(it) }
    dialog.show()
  }

  /**
   * Six integer fields prefilled from the company's decimal settings. The EditText views
   * themselves are passed to saveDecimalSettings, which reads their text.
   */
  internal fun showDecimalPrecisionDialog(ov: MobileSettingsOverview) {
    val (scroll, form) = buildFormBox()
    val c = ov.company
    val price = addField(form, "Unit Price Decimals", c.decimalPlacesPrice.toString(), android.text.InputType.TYPE_CLASS_NUMBER)
    val cost = addField(form, "Product Cost Decimals", c.decimalPlacesCost.toString(), android.text.InputType.TYPE_CLASS_NUMBER)
    val qty = addField(form, "Quantity Decimals", c.decimalPlacesQty.toString(), android.text.InputType.TYPE_CLASS_NUMBER)
    val markup = addField(form, "Markup % Decimals", c.decimalPlacesMarkup.toString(), android.text.InputType.TYPE_CLASS_NUMBER)
    val total = addField(form, "Order Total Decimals", c.decimalPlacesTotal.toString(), android.text.InputType.TYPE_CLASS_NUMBER)
    val measure = addField(form, "Measurements Decimals", c.decimalPlacesMeasurement.toString(), android.text.InputType.TYPE_CLASS_NUMBER)

    val dialog = LiquidGlassDialog.builder(this)
      .setTitle("Decimal Precision")
      .setView(scroll)
      .setPositiveButton("Save") { _, _ ->
        uiScope.launch {
          saveDecimalSettings(price, cost, qty, markup, total, measure)
        }
      }
      .setNegativeButton("Cancel", null)
      .create()
      .also { attachEscClose(it) }
    dialog.show()
  }

  /**
   * Eleven text fields and three switches, all prefilled from the cached invoice record.
   */
  internal fun showInvoiceCustomizationDialog(ov: MobileSettingsOverview) {
    val (scroll, form) = buildFormBox()
    val inv = ov.invoice
    val shopKh = addField(form, "Shop Name (Khmer)", inv.shopNameKh)
    val shopEn = addField(form, "Shop Name (English)", inv.shopNameEn)
    val titleKh = addField(form, "Invoice Title (Khmer)", inv.invoiceTitleKh)
    val titleEn = addField(form, "Invoice Title (English)", inv.invoiceTitleEn)
    val phone = addField(form, "Invoice Phone", inv.phone, android.text.InputType.TYPE_CLASS_PHONE)
    val vatTin = addField(form, "VAT TIN", inv.vatTin)
    val bank = addField(form, "Bank Name", inv.bankName)
    val accountName = addField(form, "Account Name", inv.accountName)
    val accountNo = addField(form, "Account Number", inv.accountNumber)
    val payment = addField(form, "Payment Terms", inv.paymentTerms)
    val footer = addField(form, "Footer Notes", inv.footerNotesEn)

    val showSku = SwitchCompat(this).apply { text = "Show SKU on Invoice"; isChecked = inv.showSku }
    val showTax = SwitchCompat(this).apply { text = "Show Tax Line"; isChecked = inv.showTax }
    val showSig = SwitchCompat(this).apply { text = "Show Signatures"; isChecked = inv.showSignature }
    form.addView(showSku)
    form.addView(showTax)
    form.addView(showSig)

    val dialog = LiquidGlassDialog.builder(this)
      .setTitle("Invoice Customization")
      .setView(scroll)
      .setPositiveButton("Save") { _, _ ->
        val updated = inv.copy(
          shopNameKh = shopKh.text.toString().trim(),
          shopNameEn = shopEn.text.toString().trim(),
          invoiceTitleKh = titleKh.text.toString().trim(),
          invoiceTitleEn = titleEn.text.toString().trim(),
          phone = phone.text.toString().trim(),
          vatTin = vatTin.text.toString().trim(),
          bankName = bank.text.toString().trim(),
          accountName = accountName.text.toString().trim(),
          accountNumber = accountNo.text.toString().trim(),
          paymentTerms = payment.text.toString().trim(),
          footerNotesEn = footer.text.toString().trim(),
          showSku = showSku.isChecked,
          showTax = showTax.isChecked,
          showSignature = showSig.isChecked,
        )
        // updated comes from copy, so invoice fields not on this form, such as the KHR rate and
        // the KHR-total flag, keep their cached values. Every text value is trimmed.
        uiScope.launch { saveInvoiceSettings(updated) }
      }
      .setNeutralButton("Web Preview") { _, _ -> openWebPath("/settings?tab=tabInvoice") }
      .setNegativeButton("Cancel", null)
      .create()
      .also { attachEscClose(it) }
    dialog.show()
  }

  /**
   * With no users, a toast replaces the dialog. Each label has two lines: name, username, role and
   * status, then the branch.
   */
  internal fun showUsersDialog(ov: MobileSettingsOverview) {
    if (ov.users.isEmpty()) {
      Toast.makeText(this, "No users loaded", Toast.LENGTH_SHORT).show()
      return
    }
    val labels = ov.users.map { u ->
      val status = if (u.isActive) "ACTIVE" else "DISABLED"
      "${u.displayName} (@${u.username}) • ${u.role} [$status]\n${u.branchName}"
    }.toTypedArray()
    // A tap index maps straight into ov.users because the labels are built from that list in the
    // same order. The users shown are those in the cached overview.
    LiquidGlassDialog.builder(this)
      .setTitle("Users & Permissions (Tap to Toggle)")
      .setItems(labels) { di, which ->
        val user = ov.users[which]
        // The dialog handle is passed on; the sheet has already closed itself after the tap.
        uiScope.launch { toggleUserActive(user, di) }
      }
      .setNeutralButton("Manage Roles (Web)") { _, _ -> openWebPath("/settings?tab=tabUsers") }
      .setNegativeButton("Close", null)
      .show()
  }

  internal fun showImportExportDialog(ov: MobileSettingsOverview) {
    // The counts come from the cached overview. The two buttons open the same portal pages as the
    // Import and Export rows in the system group.
    LiquidGlassDialog.builder(this)
      .setTitle("Import & Export Data")
      .setMessage(
        "Database Summary:\n" +
          "• Products: ${ov.productsCount}\n" +
          "• Customers: ${ov.customersCount}\n" +
          "• Sales Orders: ${ov.salesOrdersCount}\n" +
          "• Warehouses: ${ov.locationsCount}",
      )
      .setPositiveButton("Import Wizard") { _, _ -> openWebPath("/data/import") }
      .setNeutralButton("Export Data Center") { _, _ -> openWebPath("/data/export") }
      .setNegativeButton("Close", null)
      .show()
  }

  internal fun showBackupDialog(ov: MobileSettingsOverview) {
    // BackupLineFormatter turns each backup into one line of the message.
    val summary = if (ov.backups.isEmpty()) {
      "No local SQL backups found yet."
    } else {
      // Shows at most eight backups, each with the size as the server formats it.
      ov.backups.take(8).joinToString("\n", transform = BackupLineFormatter)
    }
    LiquidGlassDialog.builder(this)
      .setTitle("Backup & Restore (.sql)")
      .setMessage(summary)
      .setPositiveButton("+ Create Backup Now") { _, _ ->
        Toast.makeText(this, "Creating SQL backup...", Toast.LENGTH_SHORT).show()
        // runCloudBackup starts on uiScope after the toast; the dialog has already closed.
        uiScope.launch { runCloudBackup() }
      }
      .setNeutralButton("Restore Options (Web)") { _, _ -> openWebPath("/settings?tab=tabBackup") }
      .setNegativeButton("Close", null)
      .show()
  }

  internal fun showLocationsDialog(ov: MobileSettingsOverview) {
    // A location that is both central and default reads "Name (HQ, Default)"; one with neither
    // flag shows only its name.
    val labels = ov.locations.map { l ->
      val tags = buildList {
        if (l.isCentral) add("HQ")
        if (l.isDefault) add("Default")
      }.joinToString(", ")
      if (tags.isEmpty()) l.name else "${l.name} ($tags)"
    }.toTypedArray()
    // The items have no click action; the buttons open stock transfers or stock adjustments.
    LiquidGlassDialog.builder(this)
      .setTitle("Locations & Warehouses (${ov.locations.size})")
      .setItems(labels, null)
      .setPositiveButton("Stock Transfers") { _, _ ->
        startActivity(Intent(this, StockTransfersActivity::class.java))
      }
      .setNeutralButton("Stock Adjust") { _, _ ->
        startActivity(Intent(this, StockAdjustmentsActivity::class.java))
      }
      .setNegativeButton("Close", null)
      .show()
  }

  /**
   * Each category is listed with its product count. Tapping any category, or the positive button,
   * opens the same PriceListActivity whichever row was picked.
   */
  internal fun showCategoriesDialog(ov: MobileSettingsOverview) {
    val labels = ov.categories.map { c ->
      "${c.name} (${c.productCount} items)"
    }.toTypedArray()
    LiquidGlassDialog.builder(this)
      .setTitle("Product Categories (${ov.categories.size})")
      .setItems(labels) { _, _ ->
        startActivity(Intent(this, PriceListActivity::class.java))
      }
      .setPositiveButton("Open Price List") { _, _ ->
        startActivity(Intent(this, PriceListActivity::class.java))
      }
      .setNegativeButton("Close", null)
      .show()
  }

  // ── Dialog helpers ────────────────────────────────────────────────────────────

  private fun buildFormBox(): Pair<ScrollView, LinearLayout> {
    // Side padding is 18dp and vertical padding 8dp, converted with the screen density; at density
    // 2.0 that is 36 and 16 pixels.
    val dp = resources.displayMetrics.density
    val pad = (18 * dp).toInt()
    val scroll = ScrollView(this)
    val box = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      setPadding(pad, (8 * dp).toInt(), pad, (8 * dp).toInt())
    }
    // The box sits inside a ScrollView so long forms scroll. Callers pass the ScrollView to
    // setView and add their fields to the box.
    scroll.addView(box)
    return scroll to box
  }

  private fun addField(
    parent: LinearLayout,
    label: String,
    value: String,
    inputType: Int = android.text.InputType.TYPE_CLASS_TEXT,
  ): EditText {
    // Adds a bold grey label, then an EditText prefilled with value. The EditText is returned so
    // Save handlers can read its text after editing.
    val dp = resources.displayMetrics.density
    val tv = TextView(this).apply {
      text = label
      textSize = 11.5f
      setTextColor(Color.parseColor("#64748B"))
      setTypeface(null, android.graphics.Typeface.BOLD)
      setPadding(0, (8 * dp).toInt(), 0, (2 * dp).toInt())
    }
    parent.addView(tv)
    val et = EditText(this).apply {
      setText(value)
      // this.inputType is needed because the parameter of the same name shadows the property.
      this.inputType = inputType
      textSize = 14f
    }
    parent.addView(et)
    return et
  }

  /**
   * Attached to the four edit forms, the branch picker and the sign-out confirmation.
   */
  private fun attachEscClose(dialog: AlertDialog) {
    // Checked before the dialog's own back handling. That lets Esc or Back close the dialogs
    // marked non-cancelable here. Only the key-up is consumed; the key-down goes on to the dialog's
    // own handling.
    dialog.setOnKeyListener { di, keyCode, event ->
      if (event.action == KeyEvent.ACTION_UP &&
        (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)
      ) {
        di.dismiss()
        true
      } else {
        false
      }
    }
  }

  /**
   * Choices start with the HQ entry "main", then the real branches. If selectedBranch matches none
   * of them, the HQ entry is shown checked.
   */
  private fun showBranchPicker() {
    val choices = mutableListOf<Pair<String, String>>()
    choices.add("main" to "Main Store (HQ)")
    session.branches.filter { isRealBranch(it) }.forEach { choices.add(it.id to it.name) }
    val labels = choices.map { it.second }.toTypedArray()
    val checkedIndex = choices.indexOfFirst { it.first == session.selectedBranch }.coerceAtLeast(0)
    val dialog = LiquidGlassDialog.builder(this)
      .setTitle("Default Active Store / Branch")
      .setSingleChoiceItems(labels, checkedIndex) { di, which ->
        session.selectedBranch = choices[which].first
        // Rebinds before dismissing; the branch list rebuilds because the new selection changes
        // its signature.
        bindInfo()
        renderBranchesList()
        di.dismiss()
        Toast.makeText(this, "Switched to ${choices[which].second}", Toast.LENGTH_SHORT).show()
      }
      .setNegativeButton("Close") { di, _ -> di.dismiss() }
      .setCancelable(false)
      .create()
      .also { attachEscClose(it) }
    // Not cancelable and ignoring outside touches, this dialog closes only through a choice, the
    // Close button, or Esc/Back via attachEscClose.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
  }

  /**
   * Follows the same closing rules as the branch picker; only the positive button signs out.
   */
  private fun confirmSignOut() {
    val dialog = LiquidGlassDialog.builder(this)
      .setTitle("Sign Out")
      .setMessage("Sign out of ${session.displayName.ifBlank { session.username }}?")
      .setPositiveButton("Sign Out") { _, _ -> redirectToLogin() }
      .setNegativeButton("Cancel") { di, _ -> di.dismiss() }
      .setCancelable(false)
      .create()
      .also { attachEscClose(it) }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
  }

  private fun redirectToLogin() {
    // The session is cleared before LoginActivity starts, and finish removes this screen from the
    // back stack.
    session.logout()
    startActivity(Intent(this, LoginActivity::class.java))
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels all work launched on uiScope, including pending fetches and saves started from this
    // screen.
    uiScope.cancel()
  }
}
