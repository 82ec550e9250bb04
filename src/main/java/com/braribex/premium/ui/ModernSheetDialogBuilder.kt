/*
 * Collects the usual AlertDialog builder inputs in its own fields instead of passing them to the
 * base builder. In create() it turns them into a bottom-sheet layout built in code and hands only
 * that layout to the base builder. The setters only record state and create() reads all of it at
 * once, so every setter has to be called before create() or show(). Every click and touch handler
 * reaches the dialog through a variable that is filled only after the base builder has created it.
 * A positive button with no listener and no single-choice listener moves the buttons to the
 * platform's own button bar. The window is pinned to the bottom edge, dims what is behind it,
 * follows the keyboard through inset handling and can be dragged down to dismiss.
 */
package com.braribex.premium.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.braribex.premium.R
import java.util.Locale

/**
 * Each override below returns this so chained builder calls keep working. Because the overrides
 * store to fields, the base builder's own title, message, list and button handling is skipped
 * unless create() forwards something explicitly.
 */
internal class ModernSheetDialogBuilder(
    private val ctx: Context
) : MaterialAlertDialogBuilder(ctx, R.style.ThemeOverlay_InFlow_LiquidGlassDialog) {

    /**
     * Read only in create(), where the title and message are drawn as TextViews rather than given
     * to the base builder.
     */
    private var sheetTitle: CharSequence? = null
    private var sheetMessage: CharSequence? = null
    /**
     * Reparented into the sheet column below any lists.
     */
    private var sheetCustomView: View? = null

    /**
     * Tapping a plain item reports its index to plainListener and closes the sheet.
     */
    private var plainItems: Array<out CharSequence>? = null
    private var plainListener: DialogInterface.OnClickListener? = null

    private var singleItems: Array<out CharSequence>? = null
    /**
     * Preselected single-choice index, kept at 0 or above by setSingleChoiceItems.
     */
    private var singleChecked = 0
    private var singleListener: DialogInterface.OnClickListener? = null

    /**
     * The checked array is written in place as rows are toggled.
     */
    private var multiItems: Array<out CharSequence>? = null
    private var multiChecked: BooleanArray? = null
    private var multiListener: DialogInterface.OnMultiChoiceClickListener? = null

    /**
     * The negative button gets no footer button in the sheet layout; its listener is driven by the
     * ✕ in the title row.
     */
    private var posText: CharSequence? = null
    private var posListener: DialogInterface.OnClickListener? = null
    private var negText: CharSequence? = null
    private var negListener: DialogInterface.OnClickListener? = null
    private var neuText: CharSequence? = null
    private var neuListener: DialogInterface.OnClickListener? = null
    /**
     * Together with the listeners, decides whether create() falls back to platform buttons.
     */
    private var hasPosButton = false

    /**
     * A blank title also turns off the header reset link, because isResetAction requires a title.
     */
    override fun setTitle(title: CharSequence?): MaterialAlertDialogBuilder {
        sheetTitle = title
        return this
    }

    /**
     * The resource string is resolved now, so later configuration changes do not alter the stored
     * title.
     */
    override fun setTitle(titleId: Int): MaterialAlertDialogBuilder {
        sheetTitle = ctx.getString(titleId)
        return this
    }

    override fun setMessage(message: CharSequence?): MaterialAlertDialogBuilder {
        sheetMessage = message
        return this
    }

    override fun setMessage(messageId: Int): MaterialAlertDialogBuilder {
        sheetMessage = ctx.getString(messageId)
        return this
    }

    /**
     * The view is not attached here; create() removes it from any current parent before adding it
     * to the sheet.
     */
    override fun setView(view: View?): MaterialAlertDialogBuilder {
        sheetCustomView = view
        return this
    }

    override fun setItems(
        items: Array<out CharSequence>?,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        // Passing null items removes the list, since create() checks each list for null.
        plainItems = items
        plainListener = listener
        return this
    }

    /**
     * Row taps do not call the listener. create() calls it once, from the primary button, with the
     * chosen index.
     */
    override fun setSingleChoiceItems(
        items: Array<out CharSequence>?,
        checkedItem: Int,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        singleItems = items
        // A negative index, such as -1 for "nothing selected", becomes 0, so the first row starts
        // selected.
        singleChecked = checkedItem.coerceAtLeast(0)
        singleListener = listener
        return this
    }

    override fun setMultiChoiceItems(
        items: Array<out CharSequence>?,
        checkedItems: BooleanArray?,
        listener: DialogInterface.OnMultiChoiceClickListener?
    ): MaterialAlertDialogBuilder {
        multiItems = items
        // The array is kept by reference, so toggles in the sheet write straight into the caller's
        // array. With null, create() starts with every item unchecked.
        multiChecked = checkedItems
        multiListener = listener
        return this
    }

    override fun setPositiveButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        posText = text
        posListener = listener
        // A null label clears the flag even if an earlier call had set it.
        hasPosButton = text != null
        return this
    }

    override fun setPositiveButton(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        // Delegates to the CharSequence overload so both forms update the same fields and flag.
        return setPositiveButton(ctx.getString(textId), listener)
    }

    override fun setNegativeButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        // When there is no title, a non-null label alone decides whether the header row is built.
        // The listener runs when ✕ is tapped.
        negText = text
        negListener = listener
        return this
    }

    override fun setNegativeButton(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        return setNegativeButton(ctx.getString(textId), listener)
    }

    override fun setNeutralButton(
        text: CharSequence?,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        // Labels containing "reset" or "clear" move to the header as a link when a title exists;
        // any other label becomes a footer button.
        neuText = text
        neuListener = listener
        return this
    }

    override fun setNeutralButton(
        textId: Int,
        listener: DialogInterface.OnClickListener?
    ): MaterialAlertDialogBuilder {
        return setNeutralButton(ctx.getString(textId), listener)
    }

    /**
     * Builds the whole sheet from the recorded fields and creates the dialog through the base
     * builder. It then ties window styling, inset handling and blur to the content's attach and
     * detach. Each call builds a new view tree and a new dialog.
     */
    override fun create(): AlertDialog {
        // The local function below turns dp into whole pixels: at density 2.75, dp(20) = 55. The
        // Float itself is passed as dp where helpers need the raw factor.
        val dp = ctx.resources.displayMetrics.density

        fun dp(value: Int) = (value * dp).toInt()

        val isDark = ThemeHelper.isNightMode(ctx)
        val primaryText = ContextCompat.getColor(ctx, R.color.text_primary)
        val secondaryText = ContextCompat.getColor(ctx, R.color.text_secondary)

        // The palette is chosen once from the night-mode flag. The views below capture these ints,
        // so a theme change while the sheet is shown does not recolor it.
        val cardBg = if (isDark) Color.parseColor("#1E293B") else Color.WHITE
        val cardStroke = if (isDark) Color.parseColor("#334155") else Color.parseColor("#E2E8F0")
        val selectBg = if (isDark) Color.parseColor("#103235") else Color.parseColor("#F0FDFA")
        val selectStroke = if (isDark) Color.parseColor("#14B8A6") else Color.parseColor("#0A6C62")
        val primaryBtnBg = Color.parseColor("#0A6C62")
        val closeBg = if (isDark) Color.parseColor("#1E293B") else Color.parseColor("#F1F5F9")
        val handleColor = if (isDark) Color.parseColor("#475569") else Color.parseColor("#CBD5E1")

        // A positive button without a listener falls back to the platform dialog buttons, unless a
        // single-choice listener waits for the sheet's own button to report the selection.
        val hidePositiveFooter = hasPosButton && posListener == null && singleListener == null

        // Filled right after super.create(). All click and touch handlers read it and do nothing
        // while it is still null.
        var sheetDialog: AlertDialog? = null
        // One vertical column holding the handle, message, lists, custom view and footer in that
        // order. It is the only view handed to the base builder.
        val contentRoot = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(
                dp(20),
                dp(12),
                dp(20),
                dp(if (hidePositiveFooter) 8 else 22)
            )
        }

        // Collects scrollable views depth-first but never looks inside one, so a RecyclerView
        // nested in a ScrollView is not listed separately.
        fun findScrollableChildren(view: View, results: MutableList<View>) {
            if (view is ScrollView || view is NestedScrollView || view is RecyclerView) {
                results.add(view)
            } else if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findScrollableChildren(view.getChildAt(i), results)
                }
            }
        }

        // Lifts the sheet above the keyboard and shrinks scrollable lists while it is shown.
        fun applyDialogImeInsets(savedHeights: MutableMap<View, Int>, window: Window) {
            // Runs on every insets dispatch for the decor view, so both showing and hiding the
            // keyboard pass through here.
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, windowInsets ->
                val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                val navInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val systemInsets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.displayCutout()
                )

                var targetPadding = 0
                // Example: screen height 2400 and keyboard 900 give a limit of 1500. A sheet whose
                // bottom is at 2400 gets 900 px of bottom padding, lifting its content above the
                // keyboard. Overlaps of 8 px or less are ignored.
                if (imeInsets.bottom > 0) {
                    val location = IntArray(2)
                    v.getLocationOnScreen(location)
                    val bottomOfDialog = location[1] + v.height
                    val screenHeight = ctx.resources.displayMetrics.heightPixels
                    val targetBottomLimit = screenHeight - imeInsets.bottom
                    if (bottomOfDialog > targetBottomLimit + 8) {
                        targetPadding = bottomOfDialog - targetBottomLimit
                    }
                }

                // Padding is set only when it changes, so a dispatch with nothing new does not
                // trigger a relayout.
                if (v.paddingBottom != targetPadding) {
                    v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, targetPadding)
                }

                // The search runs on each dispatch, so scrollables added to the custom view after
                // creation are still found.
                val scrollViews = mutableListOf<View>()
                findScrollableChildren(contentRoot, scrollViews)

                val trueScreenHeight = ctx.resources.displayMetrics.heightPixels
                val visibleTop = systemInsets.top
                val visibleBottom = Math.max(imeInsets.bottom, navInsets.bottom)
                // Example at density 2: screen 2400, status bar 80, keyboard 900 and nav bar 96.
                // The larger bottom inset (900) is used, minus a 24 dp (48 px) margin: 2400 - 80 -
                // 900 - 48 = 1372, which is above the 440 px floor.
                val availableHeight = (trueScreenHeight - visibleTop - visibleBottom - dp(24)).coerceAtLeast(dp(220))

                for (scrollView in scrollViews) {
                    val params = scrollView.layoutParams ?: continue
                    // The first height seen is the one restored later; it may be WRAP_CONTENT or
                    // MATCH_PARENT, which are negative values.
                    if (!savedHeights.containsKey(scrollView)) {
                        savedHeights[scrollView] = params.height
                    }
                    val savedHeightVal = savedHeights[scrollView] ?: params.height
                    if (imeInsets.bottom > 0) {
                        // Continuing the example: 1372 - 440 = 932 px, with a floor of 220 px. A
                        // positive saved height is capped at this value; a negative one (wrap or
                        // match) is replaced by it outright.
                        val listLimit = (availableHeight - dp(220)).coerceAtLeast(dp(110))
                        val capped = if (savedHeightVal > 0) Math.min(savedHeightVal, listLimit) else listLimit
                        if (params.height != capped) {
                            params.height = capped
                            scrollView.layoutParams = params
                        }
                    } else if (params.height != savedHeightVal) {
                        params.height = savedHeightVal
                        scrollView.layoutParams = params
                    }
                }

                // Insets are returned unconsumed so child views still receive them.
                windowInsets
            }
            // Requests an immediate dispatch so the listener runs without waiting for the next
            // inset change.
            ViewCompat.requestApplyInsets(window.decorView)
        }

        // Drag state shared by the handle's touch events across one gesture.
        var startY = 0f
        var isDragging = false
        var trackVelocity: VelocityTracker? = null
        // A release after a drag at least this long dismisses the sheet.
        val dismissDistance = dp(85).toFloat()

        // Dragging the header down moves the sheet and dismisses it past a distance or speed.
        val dragHandle = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setOnTouchListener { _, event ->
                val dialog = sheetDialog ?: return@setOnTouchListener false
                // The whole decor view moves, so the sheet and its window background slide
                // together.
                val draggedView = dialog.window?.decorView ?: contentRoot
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Returning true on down is what makes the handle receive the following
                        // move and up events. Any tracker left from an earlier gesture is recycled
                        // first.
                        startY = event.rawY
                        isDragging = false
                        trackVelocity?.recycle()
                        trackVelocity = VelocityTracker.obtain().apply { addMovement(event) }
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        trackVelocity?.addMovement(event)
                        // Upward movement is clamped to 0, so the sheet never rises above its
                        // resting position.
                        val deltaY = (event.rawY - startY).coerceAtLeast(0f)
                        // Dragging starts only after more than 6 raw pixels of movement, so a tap
                        // does not shift the sheet.
                        if (deltaY >HANDLE_DRAG_THRESHOLD) isDragging = true
                        if (isDragging) {
                            draggedView.translationY = deltaY
                            // The sheet fades with distance but never below 0.65: 180 px gives
                            // 0.8, and from 315 px on it stays at 0.65.
                            draggedView.alpha = (1f - (deltaY / 900f)).coerceIn(0.65f, 1f)
                        }
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        trackVelocity?.addMovement(event)
                        // Units of 1000 ms give pixels per second; a positive value means
                        // downward.
                        trackVelocity?.computeCurrentVelocity(1_000)
                        val velocityY = trackVelocity?.yVelocity ?: 0f
                        // The tracker is recycled and cleared on every up or cancel, so none
                        // outlives the gesture.
                        trackVelocity?.recycle()
                        trackVelocity = null

                        val deltaY = (event.rawY - startY).coerceAtLeast(0f)
                        // A long enough drag or a fast enough fling dismisses, but only once
                        // dragging has begun. Cancel is treated like up, so a cancelled gesture
                        // past the distance also dismisses.
                        if (isDragging && (deltaY >= dismissDistance || velocityY >= DISMISS_VELOCITY_THRESHOLD)) {
                            draggedView.animate()
                                .translationY(if (draggedView.height > 0) draggedView.height.toFloat() else 600f)
                                .alpha(0f)
                                .setDuration(180)
                                .withEndAction { if (dialog.isShowing) dialog.dismiss() }
                                .start()
                        } else if (isDragging) {
                            // A drag that is too short and too slow animates back to rest.
                            draggedView.animate()
                                .translationY(0f)
                                .alpha(1f)
                                .setDuration(180)
                                .start()
                        }
                        isDragging = false
                        return@setOnTouchListener true
                    }
                }
                // Other actions, such as extra pointers, are not consumed.
                false
            }
        }

        // The padding around the bar enlarges the area that can start a drag.
        val handleTrack = android.widget.FrameLayout(ctx).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, dp(2), 0, dp(14))
        }
        val handleBar = View(ctx).apply {
            layoutParams = android.widget.FrameLayout.LayoutParams(dp(42), dp(4), android.view.Gravity.CENTER_HORIZONTAL)
            background = GradientDrawable().apply {
                // A radius far above the 4 dp bar height rounds both ends fully.
                cornerRadius = 999f
                setColor(handleColor)
            }
        }
        handleTrack.addView(handleBar)
        dragHandle.addView(handleTrack)

        // A neutral "reset"/"clear" action is shown as a link in the title row instead of the
        // footer; without a title it stays in the footer.
        val neutralText = neuText?.toString()
        // Example: title "Filters" with neutral label "Clear all" gives true; the same label with
        // no title gives false.
        val isResetAction = !neuText.isNullOrBlank() && !sheetTitle.isNullOrBlank() &&
            (neutralText?.contains("reset", ignoreCase = true) == true ||
                neutralText?.contains("clear", ignoreCase = true) == true)

        val hasTitle = !sheetTitle.isNullOrBlank()
        // Without a title the row is still built for a negative button, so its ✕ can close.
        if (hasTitle || negText != null) {
            // Children of the handle receive touches first, so the ✕ and the reset link handle
            // their own taps while the rest of the row still drags.
            dragHandle.addView(
                android.widget.LinearLayout(ctx).apply {
                    orientation = android.widget.LinearLayout.HORIZONTAL
                    gravity = android.view.Gravity.CENTER_VERTICAL
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = dp(16)
                    }
                    addView(
                        TextView(ctx).apply {
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                0,
                                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            text = sheetTitle
                            setTextColor(primaryText)
                            textSize = 19f
                            setTypeface(null, Typeface.BOLD)
                        }
                    )
                    if (isResetAction) {
                        addView(
                            TextView(ctx).apply {
                                text = neuText
                                setTextColor(selectStroke)
                                textSize = 13.5f
                                setTypeface(null, Typeface.BOLD)
                                setPadding(dp(8), dp(6), dp(10), dp(6))
                                isClickable = true
                                isFocusable = true
                                setOnClickListener {
                                    val dialog = sheetDialog ?: return@setOnClickListener
                                    // Passes BUTTON_NEUTRAL, the same code the footer neutral
                                    // button uses.
                                    neuListener?.onClick(dialog, AlertDialog.BUTTON_NEUTRAL)
                                    if (dialog.isShowing) {
                                        dialog.dismiss()
                                    }
                                }
                            }
                        )
                    }
                    // The ✕ is added whenever this row exists, even without a negative label; in
                    // that case a tap only dismisses.
                    addView(
                        TextView(ctx).apply {
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                dp(34),
                                dp(34)
                            ).apply {
                                marginStart = dp(6)
                            }
                            gravity = android.view.Gravity.CENTER
                            text = "✕"
                            setTextColor(secondaryText)
                            textSize = 13.5f
                            setTypeface(null, Typeface.BOLD)
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setColor(closeBg)
                            }
                            isClickable = true
                            isFocusable = true
                            setOnClickListener {
                                val dialog = sheetDialog ?: return@setOnClickListener
                                // The negative listener runs before dismissal and receives
                                // BUTTON_NEGATIVE, as a platform button would pass.
                                negListener?.onClick(dialog, AlertDialog.BUTTON_NEGATIVE)
                                dialog.dismiss()
                            }
                        }
                    )
                }
            )
        }
        contentRoot.addView(dragHandle)

        // A blank or null message adds no view.
        if (!sheetMessage.isNullOrBlank()) {
            contentRoot.addView(
                TextView(ctx).apply {
                    text = sheetMessage
                    setTextColor(secondaryText)
                    textSize = 14f
                    setLineSpacing(4f, 1.1f)
                    layoutParams = android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = dp(14)
                    }
                }
            )
        }

        // Captured by the row handlers and the primary button; it holds the single-choice pick
        // until the button reports it.
        var selectedIndex = singleChecked

        // All three lists can be set together. They share one scrollable column in the order
        // single-choice, plain, multi-choice.
        val hasContent = plainItems != null || singleItems != null || multiItems != null
        if (hasContent) {
            val scrollView = androidx.core.widget.NestedScrollView(ctx).apply {
                // Not filling the viewport keeps short lists at their natural height.
                isFillViewport = false
                layoutParams = android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            val columnLayout = android.widget.LinearLayout(ctx).apply {
                orientation = android.widget.LinearLayout.VERTICAL
            }

            scrollView.addView(columnLayout)

            val screenHeight = ctx.resources.displayMetrics.heightPixels
            // The list area is capped at 56% of screen height, for example 1344 px on a 2400 px
            // screen.
            val maxScrollHeight = (screenHeight * 0.56f).toInt()

            if (singleItems != null) {
                // Each entry keeps the row, its label and its indicator holder so
                // refreshRadioStates can restyle all of them.
                val rows = mutableListOf<Triple<android.widget.LinearLayout, TextView, android.widget.FrameLayout>>()

                singleItems!!.forEachIndexed { idx, item ->
                    val row = android.widget.LinearLayout(ctx).apply {
                        orientation = android.widget.LinearLayout.HORIZONTAL
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        setPadding(dp(16), dp(14), dp(16), dp(14))
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomMargin = dp(10)
                        }
                        isClickable = true
                        isFocusable = true
                    }

                    val label = TextView(ctx).apply {
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            0,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        text = item
                        textSize = 14.5f
                    }

                    // An empty holder that refreshRadioStates fills with a new indicator on each
                    // refresh.
                    val radioContainer = android.widget.FrameLayout(ctx).apply {
                        layoutParams = android.widget.LinearLayout.LayoutParams(dp(22), dp(22)).apply {
                            marginStart = dp(12)
                        }
                    }

                    row.addView(label)
                    row.addView(radioContainer)

                    // A tap only moves the selection and restyles every row. No listener fires
                    // until the primary button is tapped.
                    row.setOnClickListener {
                        selectedIndex = idx
                        refreshRadioStates(
                            rows = rows,
                            selectedIdx = selectedIndex,
                            selectStroke = selectStroke,
                            primaryText = primaryText,
                            selectBg = selectBg,
                            cardBg = cardBg,
                            cardStroke = cardStroke,
                            dp = dp
                        )
                    }

                    // rows is filled while building, before any tap can happen, so every click
                    // handler sees the full list.
                    rows.add(Triple(row, label, radioContainer))
                    columnLayout.addView(row)
                }
                // The first pass styles every row and marks the preselected one.
                refreshRadioStates(rows, selectedIndex, selectStroke, primaryText, selectBg, cardBg, cardStroke, dp)
            }

            val fieldChipBg = if (isDark) Color.parseColor("#103235") else Color.parseColor("#E6F4F1")

            // Items written as "key: value" become field cards, others plain rows.
            plainItems?.forEachIndexed { index, item ->
                val lineRaw = item.toString()
                val colonIndex = lineRaw.indexOf(':')
                // A colon counts only if it is neither the first nor the last character. For
                // example, "Warehouse: Main" has its colon at index 9 of 15 characters and becomes
                // a card with key "Warehouse" and value "Main"; ":x" and "Date:" stay plain rows.
                val hasKeyValue = colonIndex in 1 until lineRaw.length - 1

                if (hasKeyValue) {
                    val key = lineRaw.substring(0, colonIndex).trim()
                    val value = lineRaw.substring(colonIndex + 1).trim()

                    val card = android.widget.LinearLayout(ctx).apply {
                        orientation = android.widget.LinearLayout.VERTICAL
                        setPadding(dp(16), dp(12), dp(16), dp(12))
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomMargin = dp(12)
                        }
                        background = GradientDrawable().apply {
                            cornerRadius = dp(16).toFloat()
                            setColor(cardBg)
                            setStroke(dp(1), cardStroke)
                        }
                        isClickable = true
                        isFocusable = true
                    }

                    card.addView(
                        TextView(ctx).apply {
                            // Locale.US keeps the uppercasing independent of the device locale's
                            // casing rules.
                            text = key.uppercase(Locale.US)
                            setTextColor(secondaryText)
                            textSize = 10.5f
                            letterSpacing = 0.06f
                            setTypeface(null, Typeface.BOLD)
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                bottomMargin = dp(8)
                            }
                        }
                    )

                    card.addView(
                        android.widget.LinearLayout(ctx).apply {
                            orientation = android.widget.LinearLayout.HORIZONTAL
                            gravity = android.view.Gravity.CENTER_VERTICAL

                            addView(
                                TextView(ctx).apply {
                                    layoutParams = android.widget.LinearLayout.LayoutParams(
                                        dp(34),
                                        dp(34)
                                    ).apply {
                                        marginEnd = dp(12)
                                    }
                                    gravity = android.view.Gravity.CENTER
                                    // The icon is chosen from the lowercased key, so "Warehouse"
                                    // matches the warehouse branch.
                                    text = iconForField(key.lowercase(Locale.US))
                                    setTextColor(selectStroke)
                                    textSize = 14f
                                    background = GradientDrawable().apply {
                                        shape = GradientDrawable.OVAL
                                        setColor(fieldChipBg)
                                    }
                                }
                            )
                            addView(
                                TextView(ctx).apply {
                                    layoutParams = android.widget.LinearLayout.LayoutParams(
                                        0,
                                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1f
                                    )
                                    text = value
                                    setTextColor(primaryText)
                                    textSize = 15f
                                    setTypeface(null, Typeface.BOLD)
                                }
                            )
                            addView(
                                TextView(ctx).apply {
                                    text = "⌄"
                                    setTextColor(secondaryText)
                                    textSize = 18f
                                    setTypeface(null, Typeface.BOLD)
                                    layoutParams = android.widget.LinearLayout.LayoutParams(
                                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        marginStart = dp(8)
                                    }
                                }
                            )
                        }
                    )

                    // Reports the item's position in plainItems, not its position in the shared
                    // column, then closes the sheet.
                    card.setOnClickListener {
                        val dialog = sheetDialog ?: return@setOnClickListener
                        plainListener?.onClick(dialog, index)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    columnLayout.addView(card)
                } else {
                    val row = android.widget.LinearLayout(ctx).apply {
                        orientation = android.widget.LinearLayout.HORIZONTAL
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        setPadding(dp(16), dp(14), dp(16), dp(14))
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomMargin = dp(10)
                        }
                        background = GradientDrawable().apply {
                            cornerRadius = dp(16).toFloat()
                            setColor(cardBg)
                            setStroke(dp(1), cardStroke)
                        }
                        isClickable = true
                        isFocusable = true
                    }
                    row.addView(
                        TextView(ctx).apply {
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                0,
                                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            text = item
                            setTextColor(primaryText)
                            textSize = 14.5f
                            setTypeface(null, Typeface.BOLD)
                        }
                    )
                    row.addView(
                        TextView(ctx).apply {
                            text = "›"
                            setTextColor(secondaryText)
                            textSize = 18f
                            setTypeface(null, Typeface.BOLD)
                            layoutParams = android.widget.LinearLayout.LayoutParams(
                                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                marginStart = dp(10)
                            }
                        }
                    )
                    row.setOnClickListener {
                        val dialog = sheetDialog ?: return@setOnClickListener
                        plainListener?.onClick(dialog, index)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                    columnLayout.addView(row)
                }
            }

            if (multiItems != null) {
                // Without a checked array every item starts unchecked. The array used here is the
                // one that taps toggle and the listener reports.
                val checks = multiChecked ?: BooleanArray(multiItems!!.size)
                multiItems!!.forEachIndexed { idx, item ->
                    val row = android.widget.LinearLayout(ctx).apply {
                        orientation = android.widget.LinearLayout.HORIZONTAL
                        gravity = android.view.Gravity.CENTER_VERTICAL
                        setPadding(dp(16), dp(13), dp(16), dp(13))
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomMargin = dp(9)
                        }
                        isClickable = true
                        isFocusable = true
                    }
                    val label = TextView(ctx).apply {
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            0,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )
                        text = item
                        textSize = 14f
                    }

                    val badge = TextView(ctx).apply {
                        layoutParams = android.widget.LinearLayout.LayoutParams(dp(22), dp(22)).apply {
                            marginStart = dp(10)
                        }
                        gravity = android.view.Gravity.CENTER
                        textSize = 12f
                        setTypeface(null, Typeface.BOLD)
                    }

                    // Restyles this row from checks[idx]; it is called once at build time and
                    // again after each toggle.
                    fun syncRow() {
                        val on = checks[idx]
                        row.background = GradientDrawable().apply {
                            cornerRadius = dp(14).toFloat()
                            setColor(if (on) selectBg else cardBg)
                            setStroke(dp(if (on) 2 else 1), if (on) selectStroke else cardStroke)
                        }
                        label.setTextColor(if (on) selectStroke else primaryText)
                        label.setTypeface(null, if (on) Typeface.BOLD else Typeface.NORMAL)
                        badge.text = if (on) "✓" else ""
                        badge.setTextColor(Color.WHITE)
                        badge.background = GradientDrawable().apply {
                            cornerRadius = dp(6).toFloat()
                            setColor(if (on) selectStroke else Color.TRANSPARENT)
                            // An unchecked badge is an outline at least 1 px wide; a checked badge
                            // is filled and has no stroke.
                            setStroke(if (!on) (1.5f * dp).toInt().coerceAtLeast(1) else 0, cardStroke)
                        }
                    }

                    syncRow()
                    row.addView(label)
                    row.addView(badge)

                    row.setOnClickListener {
                        // The state flips before the dialog check, so the row updates even while
                        // the dialog is null. The listener gets the new value, and the sheet stays
                        // open.
                        checks[idx] = !checks[idx]
                        syncRow()
                        val dialog = sheetDialog ?: return@setOnClickListener
                        multiListener?.onClick(dialog, idx, checks[idx])
                    }
                    columnLayout.addView(row)
                }
            }

            // Clamps the list area whenever a layout makes it taller than the cap. Once fixed, the
            // height is not raised again if the content shrinks.
            scrollView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                if (v.height > maxScrollHeight) {
                    val lp = v.layoutParams
                    lp.height = maxScrollHeight
                    v.layoutParams = lp
                }
            }

            contentRoot.addView(scrollView)
        }

        val customView = sheetCustomView
        if (customView != null) {
            // A view can have only one parent, so it is detached from any previous parent before
            // being added here.
            val parent = customView.parent as? ViewGroup
            parent?.removeView(customView)
            contentRoot.addView(customView)
        }

        // In this branch the sheet draws its own footer; the else branch hands the buttons to the
        // platform instead.
        if (!hidePositiveFooter) {
            // The label is posText, or "Apply" for single-choice lists. With neither, there is no
            // primary button.
            val primaryButtonLabel = when {
                !posText.isNullOrBlank() -> posText!!.toString()
                singleItems != null -> "Apply"
                else -> null
            }
            if (primaryButtonLabel != null) {
                contentRoot.addView(
                    TextView(ctx).apply {
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            dp(48)
                        ).apply {
                            topMargin = dp(8)
                        }
                        gravity = android.view.Gravity.CENTER
                        text = primaryButtonLabel
                        setTextColor(Color.WHITE)
                        textSize = 14.5f
                        setTypeface(null, Typeface.BOLD)
                        background = GradientDrawable().apply {
                            cornerRadius = dp(14).toFloat()
                            setColor(primaryBtnBg)
                        }
                        isClickable = true
                        isFocusable = true
                        // Order matters: the single-choice listener gets the selected index first,
                        // then the positive listener gets BUTTON_POSITIVE. The sheet is dismissed
                        // only if neither listener already closed it.
                        setOnClickListener {
                            val dialog = sheetDialog ?: return@setOnClickListener
                            if (singleItems != null) {
                                singleListener?.onClick(dialog, selectedIndex)
                            }
                            posListener?.onClick(dialog, AlertDialog.BUTTON_POSITIVE)
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                    }
                )
            }

            // Covers neutral labels not shown as the header link, which includes any neutral label
            // when there is no title.
            if (!neuText.isNullOrBlank() && !isResetAction) {
                contentRoot.addView(
                    TextView(ctx).apply {
                        layoutParams = android.widget.LinearLayout.LayoutParams(
                            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                            dp(44)
                        ).apply {
                            topMargin = dp(8)
                        }
                        gravity = android.view.Gravity.CENTER
                        text = neuText
                        setTextColor(selectStroke)
                        textSize = 13.5f
                        setTypeface(null, Typeface.BOLD)
                        background = GradientDrawable().apply {
                            cornerRadius = dp(14).toFloat()
                            setColor(selectBg)
                            setStroke(dp(1), selectStroke)
                        }
                        isClickable = true
                        isFocusable = true
                        setOnClickListener {
                            val dialog = sheetDialog ?: return@setOnClickListener
                            neuListener?.onClick(dialog, AlertDialog.BUTTON_NEUTRAL)
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                    }
                )
            }
        } else {
            // The platform positive button gets no listener; platform dialog buttons dismiss the
            // dialog when tapped.
            super.setPositiveButton(posText, null)
            if (negText != null) {
                super.setNegativeButton(negText, negListener)
            }
            if (neuText != null) {
                // Passed on even when the same label is also shown as the header link.
                super.setNeutralButton(neuText, neuListener)
            }
        }

        // Calls super because this class's own setView override only records the view.
        super.setView(contentRoot)
        val surfaceBg = ContextCompat.getDrawable(ctx, R.drawable.bg_bottom_sheet_surface)
        if (surfaceBg != null) {
            super.setBackground(surfaceBg)
        }
        // Handlers stay inert until the next line stores the result in sheetDialog.
        val createdDialog = super.create()
        sheetDialog = createdDialog

        // Original list heights recorded by the inset listener; the map is kept across attaches of
        // this dialog.
        val savedScrollHeights = HashMap<View, Int>()

        // Every attach reapplies window styling and inset handling and acquires the background
        // blur. Every detach releases the blur, so the two calls stay paired for each showing.
        contentRoot.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                applyBottomSheetWindow(createdDialog, surfaceBg)
                createdDialog.window?.let { window ->
                    applyDialogImeInsets(savedScrollHeights, window)
                }
                LiquidGlassDialog.acquireBackgroundBlur(ctx)
            }

            override fun onViewDetachedFromWindow(v: View) {
                LiquidGlassDialog.releaseBackgroundBlur(ctx)
            }
        })

        // Styling is also applied here, so a dialog shown directly from the returned object is
        // styled before its content attaches.
        applyBottomSheetWindow(createdDialog, surfaceBg)
        return createdDialog
    }

    /**
     * The base show() runs this class's create() and shows the result; the window settings are
     * applied once more after it is visible.
     */
    override fun show(): AlertDialog {
        val dialog = super.show()
        applyBottomSheetWindow(dialog, ContextCompat.getDrawable(ctx, R.drawable.bg_bottom_sheet_surface))
        return dialog
    }

    /**
     * Turns the dialog window into a full-width sheet at the bottom edge that sizes to its
     * content.
     */
    private fun applyBottomSheetWindow(dialog: AlertDialog, surfaceBg: android.graphics.drawable.Drawable?) {
        val dp = ctx.resources.displayMetrics.density
        dialog.window?.apply {
            if (surfaceBg != null) {
                setBackgroundDrawable(surfaceBg)
            }
            setGravity(android.view.Gravity.BOTTOM)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // Clearing this flag lets editable fields in a custom view open the keyboard. The
            // keyboard stays hidden on open, and when it appears the window resizes, which the
            // inset listener then reacts to.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.28f)
            // Blur behind a window needs API 31 or later; older versions get only the dim.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                attributes = attributes.apply {
                    blurBehindRadius = (24 * dp).toInt()
                }
            }
        }
    }

    companion object {
        /**
         * These are raw pixel values, not dp: the fling speed is in pixels per second and the drag
         * start is in pixels of movement.
         */
        private const val DISMISS_VELOCITY_THRESHOLD = 900f
        private const val HANDLE_DRAG_THRESHOLD = 6f

        /**
         * Builds a single-choice row background. The radius is truncated to whole pixels, so
         * density 2.75 gives 38 px.
         */
        private fun makeOptionCardBg(
            selectBg: Int,
            cardBg: Int,
            selectStroke: Int,
            cardStroke: Int,
            dp: Float,
            selected: Boolean
        ): GradientDrawable = GradientDrawable().apply {
            cornerRadius = (14 * dp).toInt().toFloat()
            setColor(if (selected) selectBg else cardBg)
            setStroke(((if (selected) 2 else 1) * dp).toInt(), if (selected) selectStroke else cardStroke)
        }

        /**
         * Draws a ring whose stroke thickens to 2 dp and takes the accent color when selected,
         * with a 10 dp filled dot centered inside. An unselected ring uses 1.5 dp, at least 1 px.
         */
        private fun makeRadioIndicator(
            ctx: Context,
            dp: Float,
            selected: Boolean,
            selectStroke: Int,
            cardStroke: Int
        ): View = android.widget.FrameLayout(ctx).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams((22 * dp).toInt(), (22 * dp).toInt())
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.TRANSPARENT)
                setStroke(
                    if (selected) (2 * dp).toInt() else (1.5f * dp).toInt().coerceAtLeast(1),
                    if (selected) selectStroke else cardStroke
                )
            }
            if (selected) {
                addView(
                    View(ctx).apply {
                        layoutParams = android.widget.FrameLayout.LayoutParams(
                            (10 * dp).toInt(),
                            (10 * dp).toInt(),
                            android.view.Gravity.CENTER
                        )
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(selectStroke)
                        }
                    }
                )
            }
        }

        /**
         * Restyles every row from scratch and replaces each indicator with a new view, so only the
         * row at selectedIdx shows the selected look.
         */
        private fun refreshRadioStates(
            rows: List<Triple<android.widget.LinearLayout, TextView, android.widget.FrameLayout>>,
            selectedIdx: Int,
            selectStroke: Int,
            primaryText: Int,
            selectBg: Int,
            cardBg: Int,
            cardStroke: Int,
            dp: Float
        ) {
            rows.forEachIndexed { idx, triple ->
                val (row, label, radioContainer) = triple
                val isSelected = idx == selectedIdx
                row.background = makeOptionCardBg(selectBg, cardBg, selectStroke, cardStroke, dp, isSelected)
                label.setTextColor(if (isSelected) selectStroke else primaryText)
                label.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
                radioContainer.removeAllViews()
                radioContainer.addView(makeRadioIndicator(radioContainer.context, dp, isSelected, selectStroke, cardStroke))
            }
        }

        /**
         * Expects a lowercased key. Branches are tried in order and the first match wins, so
         * "stock date" gets the stock icon, not the date icon. A key that matches none gets a
         * bullet.
         */
        private fun iconForField(field: String): String = when {
            field.contains("price") || field.contains("tier") || field.contains("scheme") -> "🏷"
            field.contains("warehouse") || field.contains("location") || field.contains("branch") -> "🏬"
            field.contains("category") -> "🗂"
            field.contains("stock") -> "📦"
            field.contains("status") -> "✓"
            field.contains("pdf") -> "📄"
            field.contains("excel") || field.contains("xlsx") -> "📊"
            field.contains("date") -> "📅"
            else -> "•"
        }
    }
}
