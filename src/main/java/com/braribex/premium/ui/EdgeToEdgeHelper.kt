/*
 * Sets up an activity window to draw behind transparent system bars, then drives view geometry
 * from window insets. A single insets listener on the root view pads the header, bottom navigation
 * and scroller, hides the bottom chrome while the keyboard is up and scrolls the focused field
 * into view. Two blur installers keep a downscaled, box-blurred snapshot of the scroll content as
 * the background of the top scrim and of the bottom navigation capsule, refreshed from pre-draw
 * listeners that run at most once per 90 ms and are woken by scroll and layout changes. State such
 * as the last insets, cached bitmaps and shaders lives in closure variables captured by those
 * listeners, so each call owns its own copy.
 */
package com.braribex.premium.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.R
import kotlin.math.max

/**
 * Универсальная helper для edge-to-edge с бесшовным цветом статус-bar / nav-bar.
 *
 * Делает все нужные настройки окна + insets-listener: контент отодвигается
 * под status bar, а нижняя навигация и scroller учитывают nav-bar и клавиатуру.
 */
object EdgeToEdgeHelper {

    /**
     * Настраивает Activity для edge-to-edge с правильным цветом системных bar'ов.
     *
     * @param activity активити.
     * @param rootView корневой view, на который вешается insets-listener.
     * @param topContentView (опционально) верхний блок/заголовок, который надо
     *                 дополнительно отодвинуть вниз под status bar.
     * @param bottomNavContainer контейнер нижней навигации — получает нижний
     *                 padding от `navigationBars.bottom` и скрывается при открытой клавиатуре.
     */
    fun apply(
        activity: AppCompatActivity,
        rootView: View,
        topContentView: View?,
        topScrimView: View?,
        bottomNavContainer: View?,
        bottomScrimView: View?,
        scrollableView: View? = null,
        fabView: View? = null,
        extraTopDp: Int = 8,
        extraBottomScrollDp: Int = 100
    ) {
        // With decor fitting off, the window no longer keeps content clear of the bars; the insets
        // listener below is what offsets every view from here on.
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Прозрачные status/nav bar — градиент scrim видно насквозь.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // На Android 10+ отключаем автоматический contrast scrim системы:
        // иначе система рисует подложку под кнопки навигации.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }

        // Иконки системной бары: тёмные на светлом фоне, светлые на тёмном.
        val isNight = ThemeHelper.isNightMode(activity)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = !isNight
            isAppearanceLightNavigationBars = !isNight
        }

        val density = activity.resources.displayMetrics.density

        // Converts dp to pixels by truncation, e.g. dp(5) at density 3.5 is 17.5, which becomes
        // 17.
        fun dp(value: Int): Int = (value * density).toInt()

        // Captured before any insets pass as baselines: the top padding is a floor for the
        // header-driven padding in syncFloatingTopMetrics, and the bottom margin is restored
        // whenever the keyboard closes.
        val initialScrollableTopPadding = scrollableView?.paddingTop ?: 0
        val initialScrollableBottomMargin =
            (scrollableView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

        // Written on every insets pass; lastTopInset lets the header layout listener resize the
        // scrim without new insets, and lastImeBottom > 0 serves as the keyboard-open flag for the
        // focus listener.
        var lastTopInset = 0
        var lastImeBottom = 0

        // Both callers run only inside scrollableView?.let, so the null fallbacks in this function
        // are not reached from them. The visible band is the scroller's on-screen box, shrunk by
        // its top padding plus 12 dp at the top and by 18 dp at the bottom.
        fun scrollFocusedIntoView() {
            val focused = activity.currentFocus ?: return
            // A detached focus owner has no meaningful screen position, so nothing is scrolled.
            if (!focused.isAttachedToWindow) return
            val scrollerLoc = IntArray(2)
            val focusLoc = IntArray(2)
            scrollableView?.getLocationOnScreen(scrollerLoc)
            focused.getLocationOnScreen(focusLoc)
            val scrollerBottom = scrollerLoc[1] + (scrollableView?.height ?: 0) - dp(18)
            val scrollerTop = scrollerLoc[1] + (scrollableView?.paddingTop ?: 0) + dp(12)
            val focusBottom = focusLoc[1] + focused.height
            val focusTop = focusLoc[1]
            // The delta overshoots the band edge by 16 dp downward or 12 dp upward. At density 1,
            // a scroller at y=100 with height 1000 has its band bottom at 1082; a field at y=1050
            // of height 60 ends at 1110, so the delta is 1110 - 1082 + 16 = 44 and the scroller
            // moves down 44 px.
            val delta = when {
                focusBottom > scrollerBottom -> focusBottom - scrollerBottom + dp(16)
                focusTop < scrollerTop -> focusTop - scrollerTop - dp(12)
                else -> 0
            }
            if (delta != 0) {
                // NestedScrollView does not extend ScrollView, so both are matched separately; any
                // other scroller, such as a RecyclerView, instead asks the focused view's parents
                // to show its bounds plus 28 dp below.
                when (scrollableView) {
                    is NestedScrollView -> scrollableView.smoothScrollBy(0, delta)
                    is ScrollView -> scrollableView.smoothScrollBy(0, delta)
                    else -> focused.requestRectangleOnScreen(Rect(0, 0, focused.width, focused.height + dp(28)), false)
                }
            }
        }

        // A focus change while the keyboard is already open moves the new field into view; the
        // scroll is posted 80 ms later instead of running inside the focus callback.
        scrollableView?.let { scroller ->
            rootView.viewTreeObserver?.addOnGlobalFocusChangeListener { _, newFocus ->
                if (newFocus != null && lastImeBottom > 0) {
                    scroller.postDelayed({ scrollFocusedIntoView() }, 80)
                }
            }
        }

        // Sizes the top scrim and the scroller's top padding from the header's measured height. It
        // runs from the insets pass and from the header's layout listener, because the header
        // height is only known after layout and can change without any inset change. A header
        // height of 0 leaves the scroller padding untouched.
        fun syncFloatingTopMetrics(topInset: Int) {
            val headerHeight = topContentView?.height?.takeIf { it > 0 } ?: 0
            // With a header, the scrim is the larger of status inset + 52 dp and header height +
            // 10 dp: at density 1 with a 24 px inset, a 60 px header gives max(76, 70) = 76 and a
            // 120 px header gives max(76, 130) = 130.
            topScrimView?.let { scrim ->
                val lp = scrim.layoutParams
                // Без отдельного topContentView scrim покрывает только status bar и немного ниже.
                val wantedHeight = if (topContentView != null) {
                    // Нижняя кромка scrim всегда ниже фактического header.
                    max(topInset + dp(52), headerHeight + dp(10))
                } else {
                    topInset + dp(22)
                }
                // Layout params are reassigned only on a real change, because setting them
                // requests a new layout and this code also runs inside a layout listener; an
                // unconditional set would keep re-triggering layout.
                if (lp.height != wantedHeight) {
                    lp.height = wantedHeight
                    scrim.layoutParams = lp
                }
            }
            if (topContentView != null && scrollableView != null && headerHeight > 0) {
                // The header floats over the scroller, so content starts 6 dp below the header but
                // never above the original top padding, e.g. an original 16 px and a 100 px header
                // at density 1 give 106.
                val headerTopPadding = max(initialScrollableTopPadding, headerHeight + dp(6))
                if (scrollableView.paddingTop != headerTopPadding) {
                    scrollableView.setPadding(
                        scrollableView.paddingLeft,
                        headerTopPadding,
                        scrollableView.paddingRight,
                        scrollableView.paddingBottom
                    )
                }
            }
        }

        // Every value here is set absolutely from the current insets rather than added to the
        // view's current one, so repeated dispatches never accumulate offsets.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            // statusBars + cutout: верхний отступ учитывает и вырез камеры.
            val statusInsets = insets.getInsets(
                WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
            )
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val topInset = statusInsets.top
            val navBottomInset = navInsets.bottom
            val imeBottom = imeInsets.bottom
            // Keyboard visibility is derived only from a non-zero IME bottom inset.
            val keyboardVisible = imeBottom > 0
            // Stored for the focus listener and the header layout listener, which run outside this
            // callback.
            lastTopInset = topInset
            lastImeBottom = imeBottom

            // Replaces the header's top padding, e.g. 8 dp at density 2 with a 48 px inset gives
            // 16 + 48 = 64 px.
            topContentView?.setPadding(
                topContentView.paddingLeft,
                dp(extraTopDp) + topInset,
                topContentView.paddingRight,
                topContentView.paddingBottom
            )

            // The bottom navigation leaves layout while the keyboard is up. Its bottom padding is
            // 85% of the nav-bar inset, truncated, plus 12 dp: a 48 px inset at density 2 gives 40
            // + 24 = 64 px.
            bottomNavContainer?.let { cont ->
                cont.visibility = if (keyboardVisible) View.GONE else View.VISIBLE
                cont.setPadding(
                    cont.paddingLeft,
                    cont.paddingTop,
                    cont.paddingRight,
                    (navBottomInset * 0.85f).toInt() + dp(12)
                )
            }

            // Hidden with the keyboard like the navigation; its height is the nav inset plus 104
            // dp, e.g. 48 + 208 = 256 px at density 2.
            bottomScrimView?.let { scrim ->
                scrim.visibility = if (keyboardVisible) View.GONE else View.VISIBLE
                val lp = scrim.layoutParams
                val wantedHeight = navBottomInset + dp(104)
                if (lp.height != wantedHeight) {
                    lp.height = wantedHeight
                    scrim.layoutParams = lp
                }
            }

            // While the keyboard is open the scroller's bottom margin equals the IME inset so its
            // bottom edge sits above the keyboard; on close it returns to the margin captured
            // before the first pass. A scroller without MarginLayoutParams gets no margin change.
            scrollableView?.let { sv ->
                val lp = sv.layoutParams as? ViewGroup.MarginLayoutParams
                val wantedBottomMargin = if (keyboardVisible) {
                    // Когда IME открыт — поднимаем scroller над клавиатурой.
                    imeBottom
                } else {
                    initialScrollableBottomMargin
                }
                if (lp != null && lp.bottomMargin != wantedBottomMargin) {
                    lp.bottomMargin = wantedBottomMargin
                    sv.layoutParams = lp
                }

                // Без topContentView scroller сам отступает под status bar;
                // иначе верхний отступ задаёт syncFloatingTopMetrics.
                val topPadding = if (topContentView == null) {
                    dp(extraTopDp) + topInset
                } else {
                    // Reusing the current paddingTop keeps the header-based value set by
                    // syncFloatingTopMetrics from being overwritten by this setPadding call.
                    sv.paddingTop
                }
                // With the keyboard up the margin already clears it, so 24 dp suffices; otherwise
                // extraBottomScrollDp plus the nav inset lets the last items scroll above the
                // bottom chrome, e.g. 100 dp at density 2 with a 48 px inset gives 248 px.
                val bottomPadding = if (keyboardVisible) {
                    dp(24)
                } else {
                    dp(extraBottomScrollDp) + navBottomInset
                }
                sv.setPadding(
                    sv.paddingLeft,
                    topPadding,
                    sv.paddingRight,
                    bottomPadding
                )

                // Every inset dispatch that reports a visible keyboard schedules another scroll of
                // the focused field, 90 ms later.
                if (keyboardVisible) {
                    sv.postDelayed({ scrollFocusedIntoView() }, 90)
                }
            }

            // Runs on each pass so the scrim follows a new status inset even when the header's
            // size has not changed.
            syncFloatingTopMetrics(topInset)

            // The FAB margin depends only on the nav inset, not on the keyboard, and the FAB stays
            // visible while the keyboard is open.
            fabView?.let { fab ->
                val lp = fab.layoutParams as? ViewGroup.MarginLayoutParams
                val wantedBottomMargin = navBottomInset + dp(96)
                if (lp != null && lp.bottomMargin != wantedBottomMargin) {
                    lp.bottomMargin = wantedBottomMargin
                    fab.layoutParams = lp
                }
            }

            // Insets are returned unconsumed, so child views still receive them.
            insets
        }

        // Когда заголовок меняет высоту, нужно синхронизировать scrim + paddingTop scroller под заголовок.
        topContentView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            syncFloatingTopMetrics(lastTopInset)
        }

        // Triggers a dispatch now so the listener runs without waiting for the next system inset
        // change.
        ViewCompat.requestApplyInsets(rootView)

        // Верхний scrim получает mini-blur из снимка scroll-контента.
        if (topScrimView != null && scrollableView != null) {
            installTopStatusBlur(topScrimView, scrollableView)
        }

        // Нижняя капсула навигации получает такой же blur, если в контейнере есть нужные view.
        if (bottomNavContainer != null && scrollableView != null) {
            // The capsule blur is installed only if the container holds views with both ids;
            // otherwise it keeps its own background.
            val bottomCapsule = bottomNavContainer.findViewById<View>(R.id.navCapsulePill)
            val bottomBlurBackdrop = bottomNavContainer.findViewById<View>(R.id.navBlurBackdrop)
            if (bottomCapsule != null && bottomBlurBackdrop != null) {
                installBottomNavBlur(bottomCapsule, bottomBlurBackdrop, scrollableView)
            }
        }
    }

    /**
     * RecyclerView scrolls its children rather than its own scrollY, so its offset comes from
     * computeVerticalScrollOffset; other views report scroll through scrollY.
     */
    private fun currentScrollOffset(v: View): Int = when (v) {
        is RecyclerView -> v.computeVerticalScrollOffset()
        else -> v.scrollY
    }

    /**
     * Paints the backdrop behind the bottom capsule with a pill-shaped, tinted, blurred copy of
     * what the scroller draws beneath it. updateNavBlurDrawable does the work from a pre-draw
     * listener on the backdrop, acting only when needsBlur is set and at least 90 ms have passed
     * since the last run. Scroll changes and layout changes of the scroller, capsule or backdrop
     * set that flag. Bitmaps, pixel buffers and the tint shader sit in closure variables and are
     * reused while size and theme stay the same.
     */
    private fun installBottomNavBlur(navCapsule: View, blurBackdrop: View, scrollableView: View) {
        val backdropLoc = IntArray(2)
        val targetLoc = IntArray(2)
        val navBlurScale = 0.2f
        val pillRect = RectF()
        var needsBlur = true
        // Int.MIN_VALUE makes the first scroll event always count as a change.
        var lastScrollY = Int.MIN_VALUE
        var lastBlurMs = 0L
        var smallBmp: Bitmap? = null
        var outBmp: Bitmap? = null
        var smallPixels: IntArray? = null
        var tempPixels: IntArray? = null
        var cachedTintHeight = -1
        var cachedTintDark: Boolean? = null
        var outDrawable: BitmapDrawable? = null
        // Runs 110 ms after the last scroll event: a burst can end inside the 90 ms throttle
        // window with needsBlur still set and no further frame coming, so this requests one more
        // frame to refresh the final position.
        val settleRunnable = Runnable {
            if (blurBackdrop.isAttachedToWindow && blurBackdrop.isShown) {
                needsBlur = true
                blurBackdrop.postInvalidateOnAnimation()
            }
        }
        // The three paints composite in order: the black pill sets the shape's alpha, SRC_IN keeps
        // blurred pixels only inside that shape, and SRC_ATOP lays the tint over those pixels
        // without spilling outside the pill.
        val shapeMaskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
        }
        val filterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        val tintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }

        // A ScrollView or NestedScrollView is captured through its first child, whose window
        // location already reflects the scroll position, so the offset to the backdrop lines up
        // the matching content; an empty scroll view or any other view is drawn as is.
        fun resolveCaptureTarget(v: View): View {
            if (v is ViewGroup && (v is ScrollView || v is NestedScrollView)) {
                return if (v.childCount > 0) v.getChildAt(0) else v
            }
            return v
        }

        // Returns early while the backdrop or the scroller has no size, leaving the previous
        // background in place.
        fun updateNavBlurDrawable() {
            val w = blurBackdrop.width
            val h = blurBackdrop.height
            if (w <= 0 || h <= 0 || scrollableView.width <= 0 || scrollableView.height <= 0) return
            // The snapshot is 20% of the backdrop with at least 12 px per side: a 900x180 backdrop
            // gives 180x36, while a 40 px side gives max(12, 8) = 12.
            val smallW = max(12, (w * navBlurScale).toInt())
            val smallH = max(12, (h * navBlurScale).toInt())
            // Bitmaps are recreated only on a size change, so steady refreshes allocate no new
            // bitmaps.
            if (smallBmp == null || smallBmp?.width != smallW || smallBmp?.height != smallH) {
                smallBmp = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888)
            }
            if (outBmp == null || outBmp?.width != smallW || outBmp?.height != smallH) {
                outBmp = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888)
            }
            val target = resolveCaptureTarget(scrollableView)
            blurBackdrop.getLocationInWindow(backdropLoc)
            target.getLocationInWindow(targetLoc)
            // dx and dy are full-size pixels; because translate follows scale, they are applied in
            // unscaled units, so a target starting 1200 px above the backdrop shifts the snapshot
            // up by 240 small pixels.
            val dx = (targetLoc[0] - backdropLoc[0]).toFloat()
            val dy = (targetLoc[1] - backdropLoc[1]).toFloat()
            val isDark = ThemeHelper.isNightMode(blurBackdrop.context)
            val small = smallBmp ?: return
            val canvas = Canvas(small)
            // boxBlurPass ignores alpha and writes opaque pixels, so an opaque theme fill
            // underneath keeps transparent areas of the content from blurring as black.
            canvas.drawColor(Color.parseColor(if (isDark) "#0B1220" else "#F8FAFC"))
            canvas.save()
            canvas.scale(navBlurScale, navBlurScale)
            canvas.translate(dx, dy)
            target.draw(canvas)
            canvas.restore()
            val pixelCount = smallW * smallH
            // Pixel buffers are reallocated only when the snapshot's pixel count changes.
            if (smallPixels == null || smallPixels?.size != pixelCount) smallPixels = IntArray(pixelCount)
            if (tempPixels == null || tempPixels?.size != pixelCount) tempPixels = IntArray(pixelCount)
            val pix = smallPixels ?: return
            val tmp = tempPixels ?: return
            small.getPixels(pix, 0, smallW, 0, 0, smallW, smallH)
            // Три лёгких прохода box-blur на маленьком bitmap дают нижней pill мягкое стекло.
            boxBlurPass(pix, tmp, smallW, smallH, 6)
            // The radii apply to a bitmap already at 20% scale, so 6, 5 and 4 span roughly 30, 25
            // and 20 full-size pixels; repeated box passes give a smoother falloff than a single
            // pass.
            boxBlurPass(pix, tmp, smallW, smallH, 5)
            boxBlurPass(pix, tmp, smallW, smallH, 4)
            small.setPixels(pix, 0, smallW, 0, 0, smallW, smallH)

            // Normally the bitmap prepared above; the fallback allocates only if outBmp is missing
            // or mismatched.
            val out = outBmp?.takeIf { it.width == smallW && it.height == smallH }
                ?: Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888).also { outBmp = it }
            val outCanvas = Canvas(out)
            // Cleared to transparent first because SRC_IN and SRC_ATOP depend on destination
            // alpha; leftover pixels from the last frame would widen the visible shape.
            outCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            val sw = smallW.toFloat()
            val sh = smallH.toFloat()
            pillRect.set(0f, 0f, sw, sh)
            // A corner radius of half the height gives fully round ends, e.g. 18 px for a 180x36
            // bitmap.
            outCanvas.drawRoundRect(pillRect, sh / 2f, sh / 2f, shapeMaskPaint)
            outCanvas.drawBitmap(small, 0f, 0f, filterPaint)
            // Мягкий glass-tint по теме поверх размытого фона.
            if (cachedTintHeight != smallH || cachedTintDark != isDark) {
                cachedTintHeight = smallH
                cachedTintDark = isDark
                tintPaint.shader = if (isDark) {
                    // Тёмная тема: полупрозрачная тёмная плёнка поверх blur.
                    LinearGradient(
                        0f, 0f, 0f, sh,
                        intArrayOf(
                            Color.argb(232, 28, 36, 47),
                            Color.argb(226, 22, 30, 40)
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                } else {
                    LinearGradient(
                        0f, 0f, 0f, sh,
                        intArrayOf(
                            Color.argb(232, 255, 255, 255),
                            Color.argb(222, 248, 250, 252)
                        ),
                        null,
                        Shader.TileMode.CLAMP
                    )
                }
            }
            outCanvas.drawRect(0f, 0f, sw, sh, tintPaint)
            val old = outDrawable
            // If the drawable already wraps this bitmap its pixels changed in place and an
            // invalidate is enough; a new BitmapDrawable is set only after outBmp was reallocated.
            if (old?.bitmap === out) {
                blurBackdrop.invalidate()
            } else {
                outDrawable = BitmapDrawable(blurBackdrop.resources, out).also {
                    blurBackdrop.background = it
                }
            }
        }

        // Always returns true so the frame still draws. If under 90 ms have passed, needsBlur
        // stays set and a later pre-draw or the settle runnable retries.
        val backdropPreDraw = ViewTreeObserver.OnPreDrawListener {
            if (needsBlur && blurBackdrop.isAttachedToWindow && blurBackdrop.isShown) {
                val now = SystemClock.uptimeMillis()
                if (now - lastBlurMs >= 90L) {
                    needsBlur = false
                    lastBlurMs = now
                    try {
                        updateNavBlurDrawable()
                    } catch (_: Throwable) {
                        // Ошибка blur не должна ронять экран: остаётся последний фон,
                        // повтор будет на следующем scroll/layout.
                    }
                }
            }
            true
        }
        blurBackdrop.viewTreeObserver?.addOnPreDrawListener(backdropPreDraw)
        // The tree-wide scroll callback also fires for scrolls elsewhere in the hierarchy, so only
        // a change of the scroller's own offset marks the blur dirty, restarts the 110 ms settle
        // timer and asks for a frame.
        scrollableView.viewTreeObserver?.addOnScrollChangedListener {
            val newScroll = currentScrollOffset(scrollableView)
            if (newScroll != lastScrollY) {
                lastScrollY = newScroll
                needsBlur = true
                blurBackdrop.removeCallbacks(settleRunnable)
                blurBackdrop.postDelayed(settleRunnable, 110L)
                blurBackdrop.postInvalidateOnAnimation()
            }
        }
        scrollableView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> needsBlur = true }
        navCapsule.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> needsBlur = true }
        blurBackdrop.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> needsBlur = true }
    }

    /**
     * Runs the same pipeline as the bottom capsule for the top scrim: a 20% snapshot of the
     * content behind the scrim, two lighter blur passes, then a theme tint and an alpha mask that
     * both fade toward the bottom. Refresh is scheduled the same way: scroll and layout changes
     * set needsBlur, a pre-draw listener on the scrim runs at most once every 90 ms, and a 110 ms
     * settle runnable covers the final scroll position.
     */
    private fun installTopStatusBlur(topScrimView: View, scrollableView: View) {
        val scrimLoc = IntArray(2)
        val targetLoc = IntArray(2)
        val blurScale = 0.2f
        var needsBlur = true
        var lastScrollY = Int.MIN_VALUE
        var lastBlurMs = 0L
        var smallBmp: Bitmap? = null
        var outBmp: Bitmap? = null
        var smallPixels: IntArray? = null
        var tempPixels: IntArray? = null
        var cachedTintHeight = -1
        var cachedTintDark: Boolean? = null
        var cachedMaskHeight = -1
        var outDrawable: BitmapDrawable? = null
        val settleRunnable = Runnable {
            if (topScrimView.isAttachedToWindow && topScrimView.isShown) {
                needsBlur = true
                topScrimView.postInvalidateOnAnimation()
            }
        }
        val filterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val tintPaint = Paint()
        val maskPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }

        fun resolveCaptureTarget(v: View): View {
            if (v is ViewGroup && (v is ScrollView || v is NestedScrollView)) {
                return if (v.childCount > 0) v.getChildAt(0) else v
            }
            return v
        }

        fun updateBlurDrawable() {
            val w = topScrimView.width
            val h = topScrimView.height
            if (w <= 0 || h <= 0 || scrollableView.width <= 0 || scrollableView.height <= 0) return

            // At least 6 px per side, e.g. a 1080x300 scrim gives a 216x60 snapshot.
            val smallW = max(6, (w * blurScale).toInt())
            val smallH = max(6, (h * blurScale).toInt())
            if (smallBmp == null || smallBmp?.width != smallW || smallBmp?.height != smallH) {
                smallBmp = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888)
            }
            if (outBmp == null || outBmp?.width != smallW || outBmp?.height != smallH) {
                outBmp = Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888)
            }

            val target = resolveCaptureTarget(scrollableView)
            topScrimView.getLocationInWindow(scrimLoc)
            target.getLocationInWindow(targetLoc)
            val dx = (targetLoc[0] - scrimLoc[0]).toFloat()
            val dy = (targetLoc[1] - scrimLoc[1]).toFloat()
            val isDark = ThemeHelper.isNightMode(topScrimView.context)

            val small = smallBmp ?: return
            val canvas = Canvas(small)
            // Однотонный фон по теме под снимком контента.
            canvas.drawColor(Color.parseColor(if (isDark) "#0B1220" else "#F8FAFC"))
            canvas.save()
            canvas.scale(blurScale, blurScale)
            canvas.translate(dx, dy)
            target.draw(canvas)
            canvas.restore()

            val pixelCount = smallW * smallH
            if (smallPixels == null || smallPixels?.size != pixelCount) {
                smallPixels = IntArray(pixelCount)
            }
            if (tempPixels == null || tempPixels?.size != pixelCount) {
                tempPixels = IntArray(pixelCount)
            }
            val pix = smallPixels ?: return
            val tmp = tempPixels ?: return
            small.getPixels(pix, 0, smallW, 0, 0, smallW, smallH)
            // Two passes with radii 4 and 3 blur less than the capsule's three passes.
            boxBlurPass(pix, tmp, smallW, smallH, 4)
            boxBlurPass(pix, tmp, smallW, smallH, 3)
            small.setPixels(pix, 0, smallW, 0, 0, smallW, smallH)

            val out = outBmp?.takeIf { it.width == smallW && it.height == smallH }
                ?: Bitmap.createBitmap(smallW, smallH, Bitmap.Config.ARGB_8888).also { outBmp = it }
            val outCanvas = Canvas(out)
            outCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            // With no shape mask and no xfermode, this is a plain copy onto the cleared output.
            outCanvas.drawBitmap(small, 0f, 0f, filterPaint)

            // Один цвет сверху + общий вертикальный mask для всей шапки:
            // сверху плотнее, к середине мягче, снизу почти прозрачно.
            if (cachedTintHeight != smallH || cachedTintDark != isDark) {
                cachedTintHeight = smallH
                cachedTintDark = isDark
                // The tint uses one theme color whose alpha falls 216, 165, 72, 0 at 0, 42%, 76%
                // and 100% of the height; tintPaint has no xfermode, so it blends normally over
                // the blur.
                val r = if (isDark) 11 else 248
                val g = if (isDark) 18 else 250
                val b = if (isDark) 32 else 252
                tintPaint.shader = LinearGradient(
                    0f, 0f, 0f, smallH.toFloat(),
                    intArrayOf(
                        Color.argb(216, r, g, b),
                        Color.argb(165, r, g, b),
                        Color.argb(72, r, g, b),
                        Color.argb(0, r, g, b)
                    ),
                    floatArrayOf(0f, 0.42f, 0.76f, 1f),
                    Shader.TileMode.CLAMP
                )
            }
            outCanvas.drawRect(0f, 0f, smallW.toFloat(), smallH.toFloat(), tintPaint)

            // The mask depends only on height, so it has its own cache key apart from the
            // theme-dependent tint.
            if (cachedMaskHeight != smallH) {
                cachedMaskHeight = smallH
                maskPaint.shader = LinearGradient(
                    0f, 0f, 0f, smallH.toFloat(),
                    intArrayOf(
                        Color.argb(252, 0, 0, 0),
                        Color.argb(215, 0, 0, 0),
                        Color.argb(138, 0, 0, 0),
                        Color.argb(62, 0, 0, 0),
                        Color.argb(16, 0, 0, 0),
                        Color.argb(0, 0, 0, 0)
                    ),
                    floatArrayOf(0f, 0.28f, 0.52f, 0.74f, 0.9f, 1f),
                    Shader.TileMode.CLAMP
                )
            }
            // DST_IN scales each output pixel's alpha by the mask: the top row keeps 252/255,
            // about 52% down keeps 138/255, and the bottom row becomes fully transparent.
            outCanvas.drawRect(0f, 0f, smallW.toFloat(), smallH.toFloat(), maskPaint)

            val old = outDrawable
            if (old?.bitmap === out) {
                topScrimView.invalidate()
            } else {
                outDrawable = BitmapDrawable(topScrimView.resources, out).also {
                    topScrimView.background = it
                }
            }
        }

        // Не blur'им на каждом пикселе scroll: помечаем, что нужна перерисовка,
        // а blur делается в pre-draw не чаще раза в 90 мс.
        scrollableView.viewTreeObserver?.addOnScrollChangedListener {
            val newScroll = currentScrollOffset(scrollableView)
            if (newScroll != lastScrollY) {
                lastScrollY = newScroll
                needsBlur = true
                // Each new offset pushes the settle runnable back, so it fires once, 110 ms after
                // the last scroll event.
                topScrimView.removeCallbacks(settleRunnable)
                topScrimView.postDelayed(settleRunnable, 110L)
                topScrimView.postInvalidateOnAnimation()
            }
        }

        scrollableView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            needsBlur = true
        }
        topScrimView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            needsBlur = true
        }
        topScrimView.viewTreeObserver?.addOnPreDrawListener(
            ViewTreeObserver.OnPreDrawListener {
                // These early returns leave needsBlur set, so a skipped frame is retried by the
                // next pre-draw or the settle runnable.
                if (!needsBlur || !topScrimView.isAttachedToWindow || !topScrimView.isShown) return@OnPreDrawListener true
                val now = SystemClock.uptimeMillis()
                if (now - lastBlurMs < 90L) return@OnPreDrawListener true
                needsBlur = false
                lastBlurMs = now
                try {
                    updateBlurDrawable()
                } catch (_: Throwable) {
                    // Ошибка blur не должна ломать экран.
                }
                true
            }
        )
    }

    /**
     * Blurs an ARGB buffer in place with a separable sliding-window box filter: the horizontal
     * pass writes pix into tmp and the vertical pass writes tmp back into pix, so tmp needs at
     * least w*h entries. Each output is the truncated average of 2*radius+1 neighbours, with
     * out-of-range positions clamped to the edge pixel; alpha is ignored and results are fully
     * opaque. A radius of 0 or a width or height of 1 leaves pix unchanged.
     */
    private fun boxBlurPass(pix: IntArray, tmp: IntArray, w: Int, h: Int, radius: Int) {
        if (radius <= 0 || w <= 1 || h <= 1) return
        val div = radius * 2 + 1

        // Горизонтальный проход: pix -> tmp. Простая box-blur, но на микро-bitmap.
        for (y in 0 until h) {
            val row = y * w
            var rr = 0
            var gg = 0
            var bb = 0
            // Seeds the window for x = 0; negative positions clamp to column 0, so the edge pixel
            // counts radius+1 times.
            for (x in -radius..radius) {
                val c = pix[row + x.coerceIn(0, w - 1)]
                rr += (c ushr 16) and 0xFF
                gg += (c ushr 8) and 0xFF
                bb += c and 0xFF
            }
            // Writes the current average, then slides the window: adds the pixel entering at
            // x+radius+1 and removes the one leaving at x-radius. With radius 1 and row [10, 40,
            // 70], the seed sum 10+10+40 = 60 gives 20 at x=0, then 60+70-10 = 120 gives 40 at
            // x=1.
            for (x in 0 until w) {
                tmp[row + x] = (0xFF shl 24) or
                    ((rr / div) shl 16) or
                    ((gg / div) shl 8) or
                    (bb / div)
                val add = pix[row + (x + radius + 1).coerceIn(0, w - 1)]
                val sub = pix[row + (x - radius).coerceIn(0, w - 1)]
                rr += ((add ushr 16) and 0xFF) - ((sub ushr 16) and 0xFF)
                gg += ((add ushr 8) and 0xFF) - ((sub ushr 8) and 0xFF)
                bb += (add and 0xFF) - (sub and 0xFF)
            }
        }

        // Вертикальный проход: tmp -> pix.
        for (x in 0 until w) {
            var rr = 0
            var gg = 0
            var bb = 0
            for (y in -radius..radius) {
                // Same sliding window down each column of the horizontally blurred tmp, indexed as
                // y*w + x.
                val c = tmp[y.coerceIn(0, h - 1) * w + x]
                rr += (c ushr 16) and 0xFF
                gg += (c ushr 8) and 0xFF
                bb += c and 0xFF
            }
            for (y in 0 until h) {
                pix[y * w + x] = (0xFF shl 24) or
                    ((rr / div) shl 16) or
                    ((gg / div) shl 8) or
                    (bb / div)
                val add = tmp[(y + radius + 1).coerceIn(0, h - 1) * w + x]
                val sub = tmp[(y - radius).coerceIn(0, h - 1) * w + x]
                rr += ((add ushr 16) and 0xFF) - ((sub ushr 16) and 0xFF)
                gg += ((add ushr 8) and 0xFF) - ((sub ushr 8) and 0xFF)
                bb += (add and 0xFF) - (sub and 0xFF)
            }
        }
    }

    /**
     * Упрощённая версия — для экранов без bottom-nav: прозрачные системные bar'ы
     * и padding из systemBars insets на корневой контейнер со всех сторон.
     */
    fun applySimpleLightStatus(activity: AppCompatActivity, rootView: View) {
        // Applies the same window setup as apply, then pads the root by the systemBars inset on
        // all four sides; that inset type excludes the IME and the display cutout, so the keyboard
        // does not change this padding.
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }

        val isNight = ThemeHelper.isNightMode(activity)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = !isNight
            isAppearanceLightNavigationBars = !isNight
        }

        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val sys = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Replaces any padding the root had and is set absolutely on each dispatch, so
            // repeated passes do not add up.
            v.setPadding(sys.left, sys.top, sys.right, sys.bottom)
            insets
        }
        ViewCompat.requestApplyInsets(rootView)
    }
}
