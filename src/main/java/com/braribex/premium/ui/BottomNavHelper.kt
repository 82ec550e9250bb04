/*
 * Implements a five-tab floating bottom bar whose glass pill slides between equal-width slots,
 * with tab icons and labels cross-faded and bounced as the selection changes. Two object-level
 * fields carry a handoff between activities: navigateTo records the tab being left and the tab
 * being opened, then starts the target activity with no system animation. When the destination's
 * setup sees its own tab pending, it first shows the old tab as selected, then on resume glides
 * the pill from the old slot, fades the old tab out and bounces the new one in. The local
 * functions inside setup share per-call mutable state, so layout listeners can re-snap the pill
 * without disturbing a glide that is scheduled or running. The pill's position is the tab ordinal
 * times one fifth of the row width, so enum declaration order decides each tab's slot.
 */
package com.braribex.premium.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.braribex.premium.R

/**
 * Single-capsule floating bottom navigation bar with a sliding glass pill and tab animations.
 */
object BottomNavHelper {

    // Global state to keep track of the arrival animation context across activities
    private var pendingAnimateTab: NavTab? = null
    /**
     * Ordinal of the tab most recently left through navigateTo; the arrival logic reads it while
     * pendingAnimateTab names the current screen's tab, then overwrites it with the active
     * ordinal. It starts at HOME, so a first arrival with nothing recorded glides from the HOME
     * slot.
     */
    private var lastTabIndex: Int = NavTab.HOME.ordinal

    /**
     * Ordinals 0..4 double as slot indices: SETTINGS sits at translationX 0 and PRODUCT at four
     * slot widths.
     */
    enum class NavTab {
        SETTINGS, REPORT, HOME, SO, PRODUCT
    }

    /**
     * Outline icon for unselected tabs; it is also the start of the fill cross-fade and the end of
     * the fade-out.
     */
    private fun outlineResFor(tab: NavTab): Int {
        return when (tab) {
            NavTab.SETTINGS -> R.drawable.ic_nav_settings_outline
            NavTab.REPORT -> R.drawable.ic_nav_report_outline
            NavTab.HOME -> R.drawable.ic_nav_home_outline
            NavTab.SO -> R.drawable.ic_nav_so_outline
            NavTab.PRODUCT -> R.drawable.ic_nav_product_outline
        }
    }

    /**
     * Filled icon shown only for the selected tab.
     */
    private fun filledResFor(tab: NavTab): Int {
        return when (tab) {
            NavTab.SETTINGS -> R.drawable.ic_nav_settings
            NavTab.REPORT -> R.drawable.ic_nav_report
            NavTab.HOME -> R.drawable.ic_nav_home
            NavTab.SO -> R.drawable.ic_nav_so
            NavTab.PRODUCT -> R.drawable.ic_nav_product
        }
    }

    /**
     * Each call registers new layout, lifecycle, focus and click listeners on the given views, so
     * the shared state below belongs to that call. activeTab is the tab this screen represents.
     */
    fun setup(activity: Activity, navRoot: View, activeTab: NavTab) {
        // Disable the default activity transition when arriving from another tab (Android 14+)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Only the activity that a tab tap opened matches here; passing 0 for both animation
            // resources turns off the open transition entirely.
            if (pendingAnimateTab == activeTab) {
                // Suppression of window transition fade for our own glide/bounce
                activity.overrideActivityTransition(android.app.Activity.OVERRIDE_TRANSITION_OPEN, 0, 0)
            }
        }

        // Resolved once and captured by every local function and click handler, so colour changes
        // need a new setup call.
        val activeColor = ContextCompat.getColor(activity, R.color.nav_active_tint)
        val inactiveColor = ContextCompat.getColor(activity, R.color.nav_inactive_tint)

        // These three views are null-checked wherever they are used, so a layout may omit them;
        // the tab views below are used without checks.
        val capsulePill = navRoot.findViewById<View>(R.id.navCapsulePill)
        val tabsRow = navRoot.findViewById<View>(R.id.navTabsRow)
        val glassPill = navRoot.findViewById<View>(R.id.navGlassPill)
        // Per-setup state: isAnimatingPill is true while a glide animator runs, queuedFromIdx
        // holds the glide's start slot between scheduling and running, pendingGlideRunnable lets a
        // newer glide remove an older posted one, and activePillAnimator lets a snap or new glide
        // cancel the running one.
        var isAnimatingPill = false
        var queuedFromIdx: Int? = null
        var pendingGlideRunnable: Runnable? = null
        var activePillAnimator: android.animation.AnimatorSet? = null

        // Cubic Bezier easing shared by the pill glide and the same-tab bounce in navigateTo.
        val smoothEase = android.view.animation.PathInterpolator(0.20f, 0.95f, 0.25f, 1.00f)

        val tabSettings = navRoot.findViewById<View>(R.id.navTabSettings)
        val ivSettings = navRoot.findViewById<ImageView>(R.id.ivNavSettings)
        val tvSettings = navRoot.findViewById<TextView>(R.id.tvNavSettings)

        val tabReport = navRoot.findViewById<View>(R.id.navTabReport)
        val ivReport = navRoot.findViewById<ImageView>(R.id.ivNavReport)
        val tvReport = navRoot.findViewById<TextView>(R.id.tvNavReport)

        val tabHome = navRoot.findViewById<View>(R.id.navTabHome)
        val ivHome = navRoot.findViewById<ImageView>(R.id.ivNavHome)
        val tvHome = navRoot.findViewById<TextView>(R.id.tvNavHome)

        val tabSo = navRoot.findViewById<View>(R.id.navTabSo)
        val ivSo = navRoot.findViewById<ImageView>(R.id.ivNavSo)
        val tvSo = navRoot.findViewById<TextView>(R.id.tvNavSo)

        val tabProduct = navRoot.findViewById<View>(R.id.navTabProduct)
        val ivProduct = navRoot.findViewById<ImageView>(R.id.ivNavProduct)
        val tvProduct = navRoot.findViewById<TextView>(R.id.tvNavProduct)

        /**
         * Calculates and updates the sliding capsule pill width and pivot values.
         * Returns slot width in pixels for 5 tabs.
         */
        fun ensurePillWidth(pill: View?): Float {
            // Returning 0 signals that the row is not measured yet; every caller treats 0 as "skip
            // positioning".
            if (pill == null || tabsRow == null) return 0f
            val rowW = tabsRow.width
            if (rowW <= 0) return 0f
            // Example: a 1003 px row gives slotW 200.6 and a 200 px pill, while offsets keep the
            // float, so slot 4 sits at 802.4. coerceAtLeast keeps the pill at least 1 px on rows
            // narrower than 5 px.
            val slotW = rowW / 5f
            val w = slotW.toInt().coerceAtLeast(1)
            val pillParams = pill.layoutParams
            // Reassigning layout params requests a new layout, so this only happens when the width
            // actually changes; layout listeners call this function, and an unconditional
            // assignment would trigger them again.
            if (pillParams.width != w) {
                pillParams.width = w
                pill.layoutParams = pillParams
            }
            // Centred pivots make the scale bounce grow evenly in both directions; pivotY waits
            // until the pill has a measured height.
            pill.pivotX = w / 2f
            if (pill.height > 0) {
                pill.pivotY = pill.height / 2f
            }
            return slotW
        }

        /**
         * Places the sliding capsule pill under the given tab index without animation.
         */
        fun snapGlassPill(pill: View?, index: Int) {
            if (pill == null) return
            val slotW = ensurePillWidth(pill)
            if (slotW <= 0f) return
            // Cancelling fires the animator's cancel listener, which only clears flags; the
            // explicit resets here also drop the hardware layer and restore scale.
            activePillAnimator?.cancel()
            activePillAnimator = null
            isAnimatingPill = false
            pill.setLayerType(View.LAYER_TYPE_NONE, null)
            // Example: with slotW 200, index 2 places the pill at 400 px.
            pill.translationX = slotW * index.toFloat()
            pill.scaleX = 1f
            pill.scaleY = 1f
        }

        /**
         * Animates the sliding capsule pill smoothly from one index to another.
         */
        fun animateGlassPill(pill: View?, fromIdx: Int, toIdx: Int) {
            if (pill == null) return
            val slotW = ensurePillWidth(pill)
            if (slotW <= 0f) return
            val toX = slotW * toIdx.toFloat()
            // A zero-distance move is handled as a plain snap, so no animator or hardware layer is
            // created.
            if (fromIdx == toIdx) {
                snapGlassPill(pill, toIdx)
                return
            }
            // The old animator is cancelled before isAnimatingPill is set, because its cancel
            // listener clears that flag.
            activePillAnimator?.cancel()
            isAnimatingPill = true
            val fromX = slotW * fromIdx.toFloat()
            // Example: one slot takes 240 ms, two 275 ms and four 345 ms; with five tabs the 360
            // ms cap is never reached.
            val distance = kotlin.math.abs(toIdx - fromIdx).coerceAtLeast(1)
            val durationMs = (240L + (distance - 1) * 35L).coerceAtMost(360L)

            // Forcing the start values means the glide always begins at the old slot, wherever a
            // previous animation left the pill.
            pill.translationX = fromX
            pill.scaleX = 1f
            pill.scaleY = 1f
            // The hardware layer lasts only for the animation; both listeners below remove it.
            pill.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            val pillAnim = android.animation.AnimatorSet().apply {
                this.duration = durationMs
                this.interpolator = smoothEase
                // X scale rises to 1.06 at mid-slide and returns to 1, giving a stretch while
                // moving; Y scale is not animated.
                playTogether(
                    android.animation.ObjectAnimator.ofFloat(pill, View.TRANSLATION_X, fromX, toX),
                    android.animation.ObjectAnimator.ofFloat(pill, View.SCALE_X, 1f, 1.06f, 1f)
                )
            }
            pillAnim.addListener(object : android.animation.AnimatorListenerAdapter() {
                // Pins the exact target values in case the last animated frame left the pill
                // fractionally short.
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    isAnimatingPill = false
                    activePillAnimator = null
                    pill.translationX = toX
                    pill.scaleX = 1f
                    pill.scaleY = 1f
                    pill.setLayerType(View.LAYER_TYPE_NONE, null)
                }
                // Cancel leaves the pill where it stopped; the snap or new glide that cancelled it
                // sets the position itself.
                override fun onAnimationCancel(animation: android.animation.Animator) {
                    isAnimatingPill = false
                    activePillAnimator = null
                    pill.setLayerType(View.LAYER_TYPE_NONE, null)
                }
            })
            activePillAnimator = pillAnim
            pillAnim.start()
        }

        /**
         * Caps the navigation width in landscape mode.
         */
        fun syncLandscapeSize(capsule: View?, ctx: Activity, selected: NavTab) {
            // Orientation is inferred from the display's pixel dimensions rather than from the
            // configuration.
            if (capsule == null) return
            val dm = ctx.resources.displayMetrics
            val isLandscape = dm.widthPixels > dm.heightPixels
            // Example: a 2400x1080 landscape display at density 2.625 gives 1080 - 73 = 1007 px,
            // above the 787 px floor; portrait keeps MATCH_PARENT.
            val capsuleWidth = if (isLandscape) {
                (minOf(dm.widthPixels, dm.heightPixels) - (28 * dm.density).toInt())
                    .coerceAtLeast((300 * dm.density).toInt())
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            val capsuleParams = capsule.layoutParams
            if (capsuleParams.width != capsuleWidth) {
                capsuleParams.width = capsuleWidth
                capsule.layoutParams = capsuleParams
            }
            // Once resized, the pill is re-snapped unless a glide is running: to the queued start
            // slot if a glide is scheduled, to the previous tab while an arrival is still pending,
            // otherwise to the selected tab.
            if (!isAnimatingPill) {
                val animFromIdx = queuedFromIdx
                if (animFromIdx != null) {
                    snapGlassPill(glassPill, animFromIdx)
                } else {
                    val destIndex = if (pendingAnimateTab == selected) {
                        lastTabIndex
                    } else {
                        selected.ordinal
                    }
                    snapGlassPill(glassPill, destIndex)
                }
            }
        }

        // Applies the final look instantly with no animation; it also clears the tab's background.
        fun styleItem(item: NavTab, view: View, iv: ImageView, tv: TextView, selected: Boolean) {
            val color = if (selected) activeColor else inactiveColor
            view.background = null
            if (selected) {
                iv.setImageResource(filledResFor(item))
            } else {
                iv.setImageResource(outlineResFor(item))
            }
            iv.imageTintList = ColorStateList.valueOf(color)
            tv.setTextColor(color)
            tv.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }

        // Maps a tab to its container, icon and label views, for styling and for both tab
        // animations.
        fun targetViewsFor(target: NavTab): Triple<View, ImageView, TextView> {
            return when (target) {
                NavTab.SETTINGS -> Triple(tabSettings, ivSettings, tvSettings)
                NavTab.REPORT -> Triple(tabReport, ivReport, tvReport)
                NavTab.HOME -> Triple(tabHome, ivHome, tvHome)
                NavTab.SO -> Triple(tabSo, ivSo, tvSo)
                NavTab.PRODUCT -> Triple(tabProduct, ivProduct, tvProduct)
            }
        }

        // Restyles all five tabs, with exactly one shown as selected.
        fun applyVisualActiveTab(selected: NavTab) {
            NavTab.values().forEach { item ->
                val (view, iv, tv) = targetViewsFor(item)
                styleItem(item, view, iv, tv, item == selected)
            }
        }

        // Removes any earlier posted glide so only the newest one runs; queuedFromIdx makes layout
        // passes snap the pill to the start slot until the glide begins.
        fun startArrivalGlide(fromIdx: Int) {
            val prev = pendingGlideRunnable
            if (prev != null) navRoot.removeCallbacks(prev)
            queuedFromIdx = fromIdx

            // An out-of-range index gives null, which skips the fade-out of the previous tab.
            val prevTab = NavTab.values().getOrNull(fromIdx)
            // Pending state is cleared first, so layout listeners fall back to the normal snap
            // rule once the glide owns the pill.
            val glide = Runnable {
                pendingGlideRunnable = null
                queuedFromIdx = null
                // Start capsule glide animation
                animateGlassPill(glassPill, fromIdx, activeTab.ordinal)

                // Fade out previous icon and text color
                if (prevTab != null && prevTab != activeTab) {
                    val (_, prevIv, prevTv) = targetViewsFor(prevTab)
                    animateTabFadeOut(activity, prevIv, prevTv, prevTab, activeColor, inactiveColor)
                }

                // Animate and bounce the incoming active tab
                val (container, iv, tv) = targetViewsFor(activeTab)
                animateTabFillAndBounce(activity, container, iv, tv, activeTab, activeColor, inactiveColor)
            }
            pendingGlideRunnable = glide

            // Before the row is measured, ensurePillWidth returns 0 and the snap would do nothing,
            // so both steps wait for the first pre-draw; the glide is then posted to the next
            // animation frame so it starts after the pill is placed.
            if (tabsRow != null && tabsRow.width > 0) {
                snapGlassPill(glassPill, fromIdx)
                navRoot.postOnAnimation(glide)
            } else {
                androidx.core.view.OneShotPreDrawListener.add(navRoot, Runnable {
                    snapGlassPill(glassPill, fromIdx)
                    navRoot.postOnAnimation(glide)
                })
            }
        }

        // Plays the glide from the previously selected tab, or just snaps to the active one
        fun prepareAndPlayArrival() {
            // Consumes the handoff: clearing pendingAnimateTab means later resumes of this screen
            // only snap and do not replay the glide.
            if (pendingAnimateTab == activeTab) {
                val prevIdx = lastTabIndex
                pendingAnimateTab = null
                lastTabIndex = activeTab.ordinal
                // A glide needs a different, valid previous slot; otherwise the tab is styled and
                // snapped directly.
                if (prevIdx != activeTab.ordinal && prevIdx in NavTab.values().indices) {
                    applyVisualActiveTab(NavTab.values()[prevIdx])
                    startArrivalGlide(prevIdx)
                } else {
                    applyVisualActiveTab(activeTab)
                    snapGlassPill(glassPill, activeTab.ordinal)
                }
            } else if (!isAnimatingPill && pendingGlideRunnable == null) {
                lastTabIndex = activeTab.ordinal
                applyVisualActiveTab(activeTab)
                if (tabsRow != null && tabsRow.width > 0) {
                    snapGlassPill(glassPill, activeTab.ordinal)
                } else {
                    // The flags are checked again because a glide may have been scheduled before
                    // the first draw.
                    androidx.core.view.OneShotPreDrawListener.add(navRoot, Runnable {
                        if (!isAnimatingPill && pendingGlideRunnable == null) {
                            snapGlassPill(glassPill, activeTab.ordinal)
                        }
                    })
                }
            }
        }

        // Sizes the capsule and places the pill once; if the row is unmeasured, the listeners
        // below place it later.
        syncLandscapeSize(capsulePill, activity, activeTab)

        // Re-applies the landscape cap on every layout of the root, such as after rotation or a
        // window resize.
        navRoot.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            syncLandscapeSize(capsulePill, activity, activeTab)
        }
        if (tabsRow != null) {
            // Uses the same slot rule as syncLandscapeSize; during a glide it only updates the
            // pill width, so the running animator is left alone.
            tabsRow.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (!isAnimatingPill) {
                    val animFromIdx = queuedFromIdx
                    if (animFromIdx != null) {
                        snapGlassPill(glassPill, animFromIdx)
                    } else {
                        val destIndex = if (pendingAnimateTab == activeTab) {
                            lastTabIndex
                        } else {
                            activeTab.ordinal
                        }
                        snapGlassPill(glassPill, destIndex)
                    }
                } else {
                    ensurePillWidth(glassPill)
                }
            }
        }

        // Show the previously selected tab as active until the arrival glide runs
        val initialVisualActiveTab = if (pendingAnimateTab == activeTab && lastTabIndex in NavTab.values().indices) {
            // lastTabIndex still holds the tab that was left, because the arrival has not been
            // consumed yet.
            NavTab.values()[lastTabIndex]
        } else {
            activeTab
        }
        applyVisualActiveTab(initialVisualActiveTab)

        // Every ON_RESUME runs the arrival check, including when an activity brought forward by
        // REORDER_TO_FRONT resumes with listeners from an earlier setup; without a lifecycle, the
        // first pre-draw and each window-focus gain trigger it.
        if (activity is androidx.lifecycle.LifecycleOwner) {
            activity.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event ->
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    prepareAndPlayArrival()
                }
            })
        } else {
            androidx.core.view.OneShotPreDrawListener.add(navRoot, Runnable {
                prepareAndPlayArrival()
            })
            navRoot.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
                if (hasFocus) {
                    prepareAndPlayArrival()
                }
            }
        }

        // Each tab delegates to navigateTo with its own views; activeTab is passed as the current
        // tab, so tapping this screen's own tab bounces instead of navigating.
        tabSettings.setOnClickListener {
            navigateTo(activity, NavTab.SETTINGS, activeTab, AppSettingsActivity::class.java, tabSettings, ivSettings, tvSettings, activeColor, inactiveColor, glassPill, smoothEase)
        }
        tabReport.setOnClickListener {
            navigateTo(activity, NavTab.REPORT, activeTab, ReportActivity::class.java, tabReport, ivReport, tvReport, activeColor, inactiveColor, glassPill, smoothEase)
        }
        tabHome.setOnClickListener {
            navigateTo(activity, NavTab.HOME, activeTab, HomeActivity::class.java, tabHome, ivHome, tvHome, activeColor, inactiveColor, glassPill, smoothEase)
        }
        tabSo.setOnClickListener {
            navigateTo(activity, NavTab.SO, activeTab, SalesOrdersActivity::class.java, tabSo, ivSo, tvSo, activeColor, inactiveColor, glassPill, smoothEase)
        }
        tabProduct.setOnClickListener {
            navigateTo(activity, NavTab.PRODUCT, activeTab, ProductsActivity::class.java, tabProduct, ivProduct, tvProduct, activeColor, inactiveColor, glassPill, smoothEase)
        }
    }

    /**
     * Gives haptic feedback, then either bounces in place for the current tab or records the
     * handoff and opens the target screen.
     */
    private fun navigateTo(
        activity: Activity,
        target: NavTab,
        current: NavTab,
        targetClass: Class<*>,
        container: View,
        iv: ImageView,
        tv: TextView,
        activeColor: Int,
        inactiveColor: Int,
        glassPill: View?,
        smoothEase: android.animation.TimeInterpolator
    ) {
        container.performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK)

        // A same-tab tap changes no shared state and starts no activity.
        if (current == target) {
            // Same tab tap: Play capsule bounce animation
            if (glassPill != null) {
                // A 220 ms squash: X widens to 1.06 while Y narrows to 0.96, then both return to
                // 1.
                val bounceAnim = android.animation.AnimatorSet().apply {
                    duration = 220L
                    interpolator = smoothEase
                    playTogether(
                        android.animation.ObjectAnimator.ofFloat(glassPill, View.SCALE_X, 1f, 1.06f, 1f),
                        android.animation.ObjectAnimator.ofFloat(glassPill, View.SCALE_Y, 1f, 0.96f, 1f)
                    )
                }
                bounceAnim.start()
            }
            // Icon fill/bounce animation
            animateTabFillAndBounce(activity, container, iv, tv, target, activeColor, inactiveColor)
            return
        }

        // Remember the tab being left so the next screen can glide from it
        lastTabIndex = current.ordinal

        // Both object fields are set before startActivity because the destination's setup or
        // resume reads them; because the field holds target, only the target screen treats itself
        // as an arrival.
        pendingAnimateTab = target
        // Dismiss keyboard, then switch screen instantly
        dismissKeyboardAndClearFocus(activity)

        // REORDER_TO_FRONT reuses an existing instance of the target screen if one is in the task;
        // NO_ANIMATION and the zero override together suppress the system transition from this
        // side.
        val intent = android.content.Intent(activity, targetClass).apply {
            addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            addFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0) // Instant transition handoff
    }

    /**
     * Falls back to the decor view's token when nothing has focus, so the keyboard can still be
     * hidden.
     */
    fun dismissKeyboardAndClearFocus(activity: Activity) {
        val currentFocus = activity.currentFocus
        val decorView = activity.window?.decorView
        val token = currentFocus?.windowToken ?: decorView?.windowToken

        // Clear focus and hide the soft keyboard
        currentFocus?.clearFocus()
        if (token != null) {
            // If the service is not an InputMethodManager, the cast gives null and the hide is
            // skipped.
            val imm = activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
            imm?.hideSoftInputFromWindow(token, 0)
        }
    }

    /**
     * Fades out icon and text to inactive color/outline state on the previously active tab.
     */
    private fun animateTabFadeOut(
        activity: Activity,
        iv: ImageView,
        tv: TextView,
        tab: NavTab,
        activeColor: Int,
        inactiveColor: Int
    ) {
        // Stops any pending property animation on the icon before its drawable and tint are
        // replaced.
        iv.animate().cancel()

        // mutate gives this icon its own drawable state, so the tints and transition below do not
        // leak to other uses of the same resource.
        val filledDrawable = androidx.core.content.ContextCompat.getDrawable(activity, filledResFor(tab))?.mutate()
        val outlineDrawable = androidx.core.content.ContextCompat.getDrawable(activity, outlineResFor(tab))?.mutate()

        if (filledDrawable != null && outlineDrawable != null) {
            // Cross-fades filled to outline over 180 ms, the same length as the colour animation.
            val transitionDrawable = android.graphics.drawable.TransitionDrawable(arrayOf(filledDrawable, outlineDrawable))
            transitionDrawable.isCrossFadeEnabled = true
            iv.setImageDrawable(transitionDrawable)
            transitionDrawable.startTransition(180)
        } else {
            iv.setImageResource(outlineResFor(tab))
        }

        // The label weight switches immediately; only the colour animates.
        tv.setTypeface(null, Typeface.NORMAL)

        // ofArgb interpolates colour components, and each frame applies the value to both icon
        // tint and label.
        val colorAnim = android.animation.ValueAnimator.ofArgb(activeColor, inactiveColor).apply {
            duration = 180
            addUpdateListener { va ->
                val color = va.animatedValue as Int
                iv.imageTintList = ColorStateList.valueOf(color)
                tv.setTextColor(color)
            }
        }
        colorAnim.addListener(object : android.animation.AnimatorListenerAdapter() {
            // Replaces the TransitionDrawable with the plain outline icon, so the end state
            // matches styleItem for an unselected tab.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                iv.setImageResource(outlineResFor(tab))
                iv.imageTintList = ColorStateList.valueOf(inactiveColor)
                tv.setTextColor(inactiveColor)
            }
        })
        colorAnim.start()
    }

    /**
     * Smoothly swaps outline icon to solid icon, animates text color to active color,
     * and runs a scale-bounce (0.9 → 1.06 → 1.0).
     */
    private fun animateTabFillAndBounce(
        activity: Activity,
        container: View,
        iv: ImageView,
        tv: TextView,
        tab: NavTab,
        activeColor: Int,
        inactiveColor: Int
    ) {
        // Swap icon via TransitionDrawable crossfade to avoid visual jump
        iv.animate().cancel()
        // Cancels pending animations on both icon and container before the new ones start.
        container.animate().cancel()

        val outlineDrawable = androidx.core.content.ContextCompat.getDrawable(activity, outlineResFor(tab))?.mutate()
        val filledDrawable = androidx.core.content.ContextCompat.getDrawable(activity, filledResFor(tab))?.mutate()

        if (outlineDrawable != null && filledDrawable != null) {
            // Cross-fades outline to filled over 240 ms, the same length as the colour and scale
            // animations.
            val transitionDrawable = android.graphics.drawable.TransitionDrawable(arrayOf(outlineDrawable, filledDrawable))
            transitionDrawable.isCrossFadeEnabled = true
            iv.setImageDrawable(transitionDrawable)
            transitionDrawable.startTransition(240)
        } else {
            iv.setImageResource(filledResFor(tab))
        }

        // Animate text bold and color transition
        tv.setTypeface(null, Typeface.BOLD)

        // Runs in the opposite direction to the fade-out, from inactive to active colour.
        val colorAnim = android.animation.ValueAnimator.ofArgb(inactiveColor, activeColor).apply {
            duration = 240
            addUpdateListener { va ->
                val color = va.animatedValue as Int
                iv.imageTintList = ColorStateList.valueOf(color)
                tv.setTextColor(color)
            }
        }
        colorAnim.addListener(object : android.animation.AnimatorListenerAdapter() {
            // Ends in the same state styleItem gives a selected tab: filled icon with a solid
            // active tint.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                iv.setImageResource(filledResFor(tab))
                iv.imageTintList = ColorStateList.valueOf(activeColor)
                tv.setTextColor(activeColor)
            }
        })
        colorAnim.start()

        // Icon scale bounce
        iv.scaleX = 0.9f
        // Preset so the first drawn frame already matches the animation's starting keyframe.
        iv.scaleY = 0.9f
        // The 1.06 overshoot falls at the midpoint of the interpolated fraction, which this
        // ease-out curve reaches early in the 240 ms.
        val iconScaleAnim = android.animation.AnimatorSet().apply {
            duration = 240
            // Quintic ease-out curve for the bounce
            interpolator = android.view.animation.PathInterpolator(0.22f, 1.0f, 0.36f, 1.0f)
            playTogether(
                android.animation.ObjectAnimator.ofFloat(iv, View.SCALE_X, 0.9f, 1.06f, 1.0f),
                android.animation.ObjectAnimator.ofFloat(iv, View.SCALE_Y, 0.9f, 1.06f, 1.0f)
            )
        }
        iconScaleAnim.start()
    }
}
