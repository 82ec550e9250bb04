/*
 * Keeps the mobile session in one private SharedPreferences store: the server address, auth token,
 * selected branch, exchange rate, and lists copied from a bootstrap response. saveBootstrap writes
 * the user profile and stores the response arrays as raw JSON strings. The list getters parse
 * those strings again on every read, adding fixed entries or fallbacks where needed. Logged-in
 * state depends only on a non-blank token. logout wipes the store but keeps the server address and
 * theme. Setters use apply(), so later reads through the same prefs see the new value at once
 * while the disk write finishes in the background.
 */
package com.braribex.premium.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class SessionManager(context: Context) {
    private val prefs = context.getSharedPreferences("inflow_mobile_session", Context.MODE_PRIVATE)

    var baseUrl: String
        get() = (prefs.getString("base_url", "https://pos-server.example") ?: "https://pos-server.example").trimEnd('/')
        set(value) = prefs.edit().putString("base_url", value.trimEnd('/')).apply()

    var token: String
        get() = prefs.getString("auth_token", "") ?: ""
        set(value) = prefs.edit().putString("auth_token", value).apply()

    var selectedBranch: String
        get() = prefs.getString("selected_branch", "main") ?: "main"
        set(value) = prefs.edit().putString("selected_branch", value).apply()

    /**
     * The rate is stored as a Float, so precision is cut on write. Reads fall back to 4100 when
     * nothing has been saved.
     */
    var defaultKhrRate: Double
        get() = prefs.getFloat("default_khr_rate", 4100f).toDouble()
        set(value) = prefs.edit().putFloat("default_khr_rate", value.toFloat()).apply()

    var hqLogoUrl: String
        get() = prefs.getString("hq_logo_url", "") ?: ""
        set(value) = prefs.edit().putString("hq_logo_url", value).apply()

    /**
     * Only the token decides this, so clearing the token is enough to count as logged out.
     */
    val isLoggedIn: Boolean
        get() = token.isNotBlank()

    /**
     * Keys missing from the response leave the previously stored values untouched. Each section
     * commits through its own editor, so an exception partway through leaves the earlier sections
     * saved.
     */
    fun saveBootstrap(json: JSONObject) {
        val user = json.optJSONObject("user")
        if (user != null) {
            // isNull is true for both a missing and a JSON-null branch_id, and either case is
            // stored as -1, which userBranchId reports as null.
            prefs.edit()
                .putInt("user_id", user.optInt("id", 0))
                .putString("username", user.optString("username", ""))
                .putString("display_name", user.optString("display_name", ""))
                .putString("role", user.optString("role", ""))
                .putInt("user_branch_id", if (!user.isNull("branch_id")) user.optInt("branch_id", -1) else -1)
                .putBoolean("is_main_admin", user.optBoolean("is_main_admin", false))
                .apply()

            // A user who is not a main admin is pinned to their own branch; for example, branch_id
            // 7 sets selectedBranch to "7". Main admins keep whatever selection they had.
            if (user.optBoolean("is_main_admin", false) == false && !user.isNull("branch_id")) {
                selectedBranch = user.optInt("branch_id").toString()
            }
        }
        if (json.has("hq_logo_url")) {
            hqLogoUrl = json.optString("hq_logo_url", "")
        }
        if (json.has("default_khr_rate")) {
            defaultKhrRate = json.optDouble("default_khr_rate", 4100.0)
        }
        // Arrays are kept as JSON text and decoded by the matching getters below. An absent array
        // keeps the old cached copy.
        val branchesArr = json.optJSONArray("branches")
        if (branchesArr != null) {
            prefs.edit().putString("branches_json", branchesArr.toString()).apply()
        }
        val schemesArr = json.optJSONArray("pricing_schemes")
        if (schemesArr != null) {
            prefs.edit().putString("schemes_json", schemesArr.toString()).apply()
        }
        val locationsArr = json.optJSONArray("locations")
        if (locationsArr != null) {
            prefs.edit().putString("locations_json", locationsArr.toString()).apply()
        }
        val deliveryMenArr = json.optJSONArray("delivery_men")
        if (deliveryMenArr != null) {
            prefs.edit().putString("delivery_men_json", deliveryMenArr.toString()).apply()
        }
        val categoriesArr = json.optJSONArray("categories")
        if (categoriesArr != null) {
            prefs.edit().putString("categories_json", categoriesArr.toString()).apply()
        }
    }

    val isMainAdmin: Boolean
        get() = prefs.getBoolean("is_main_admin", false)

    /**
     * Any stored value of 0 or below, including the -1 sentinel, reads as null.
     */
    val userBranchId: Int?
        get() {
            val id = prefs.getInt("user_branch_id", -1)
            return if (id > 0) id else null
        }

    /**
     * Falls back to username when the stored display name is blank.
     */
    val displayName: String
        get() = prefs.getString("display_name", "")?.ifBlank { username } ?: ""

    val username: String
        get() = prefs.getString("username", "") ?: ""

    /**
     * Rebuilt on each access. Main admins get two fixed entries, "main" and "all", ahead of the
     * server's branches. Server ids come through optInt, so a missing id becomes "0".
     * getJSONObject throws if an element is not an object.
     */
    val branches: List<BranchItem>
        get() {
            val list = mutableListOf<BranchItem>()
            
            // Always add "Main Store (HQ)" and "All Stores Combined" at the top for Main Admins
            if (isMainAdmin) {
                list.add(BranchItem("main", "", "Main Store (HQ)", hqLogoUrl))
                list.add(BranchItem("all", "ALL", "All Stores Combined", hqLogoUrl))
            }

            val jsonStr = prefs.getString("branches_json", "[]") ?: "[]"
            val arr = org.json.JSONArray(jsonStr)
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                list.add(BranchItem(
                    id = obj.optInt("id").toString(),
                    code = obj.optString("code", ""),
                    name = obj.optString("name", ""),
                    logoUrl = obj.optString("logo_url", "")
                ))
            }
            return list
        }

    /**
     * Resolve the logo URL for a given branch key ("main"/"0", "all", blank, or a numeric branch id string).
     * Falls back to the HQ logo when the branch has no logo configured.
     */
    fun getLogoUrlForBranch(branchKey: String): String {
        // These keys stand for HQ or the combined view, so they return the HQ logo without
        // scanning the branch list.
        if (branchKey == "main" || branchKey == "0" || branchKey == "all" || branchKey.isBlank()) {
            return hqLogoUrl
        }
        // For example, key "7" whose branch has logo_url "  " trims to blank and falls back to the
        // HQ logo, as does an unknown id.
        val branch = branches.find { it.id == branchKey }
        val logo = branch?.logoUrl?.trim() ?: ""
        return if (logo.isBlank()) hqLogoUrl else logo
    }

    val productCategories: List<ProductCategoryOption>
        get() {
            val list = mutableListOf<ProductCategoryOption>()
            val jsonStr = prefs.getString("categories_json", "[]") ?: "[]"
            val arr = org.json.JSONArray(jsonStr)
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                list.add(ProductCategoryOption(
                    id = obj.optInt("id", 0),
                    name = obj.optString("name", "")
                ))
            }
            return list
        }

    /**
     * This list is never empty: with no stored schemes, it returns a single default entry with id
     * 100.
     */
    val pricingSchemes: List<PricingSchemeItem>
        get() {
            val list = mutableListOf<PricingSchemeItem>()
            val jsonStr = prefs.getString("schemes_json", "[]") ?: "[]"
            val arr = org.json.JSONArray(jsonStr)
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                list.add(PricingSchemeItem(
                    id = obj.optInt("id", 100),
                    name = obj.optString("name", "Retail 1")
                ))
            }
            if (list.isEmpty()) {
                list.add(PricingSchemeItem(100, "Retail 1"))
            }
            return list
        }

    /**
     * Like pricingSchemes, this list is never empty and falls back to one entry with id 100.
     * deliveryMen and productCategories have no such fallback and can be empty.
     */
    val locations: List<LocationItem>
        get() {
            val list = mutableListOf<LocationItem>()
            val jsonStr = prefs.getString("locations_json", "[]") ?: "[]"
            val arr = org.json.JSONArray(jsonStr)
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                list.add(LocationItem(
                    id = obj.optInt("id", 100),
                    name = obj.optString("name", "Main Warehouse")
                ))
            }
            if (list.isEmpty()) {
                list.add(LocationItem(100, "Main Warehouse"))
            }
            return list
        }

    val deliveryMen: List<DeliveryManItem>
        get() {
            val list = mutableListOf<DeliveryManItem>()
            val jsonStr = prefs.getString("delivery_men_json", "[]") ?: "[]"
            val arr = org.json.JSONArray(jsonStr)
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                list.add(DeliveryManItem(
                    id = obj.optInt("id", 0),
                    name = obj.optString("name", ""),
                    phone = obj.optString("phone", "")
                ))
            }
            return list
        }

    /**
     * 0 means no update has been dismissed yet.
     */
    var dismissedOtaVersionCode: Int
        get() = prefs.getInt("dismissed_ota_vc", 0)
        set(value) = prefs.edit().putInt("dismissed_ota_vc", value).apply()

    var autoOtaUpdate: Boolean
        get() = prefs.getBoolean("auto_ota_update", true)
        set(value) = prefs.edit().putBoolean("auto_ota_update", value).apply()

    var themeMode: String
        get() = prefs.getString("theme_mode", "system") ?: "system"
        set(value) = prefs.edit().putString("theme_mode", value).apply()

    /**
     * Base URL and theme are read before clear. An editor applies clear() before its puts
     * regardless of call order, so these two values survive while the token, profile, cached lists
     * and OTA settings return to their defaults.
     */
    fun logout() {
        val base = baseUrl
        val theme = themeMode
        prefs.edit().clear()
            .putString("base_url", base)
            .putString("theme_mode", theme)
            .apply()
    }

}
