package com.braribex.premium.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.view.View
import java.util.WeakHashMap

/**
 * Entry point for the app's dialogs: a bottom-sheet builder, and a blur of the screen behind an
 * open sheet, counted per screen so stacked sheets keep it until the last one closes.
 */
internal object LiquidGlassDialog {

    private val blurCounts = WeakHashMap<View, Int>()

    fun builder(ctx: Context): ModernSheetDialogBuilder = ModernSheetDialogBuilder(ctx)

    fun acquireBackgroundBlur(ctx: Context) {
        val content = contentViewOf(ctx) ?: return
        val count = (blurCounts[content] ?: 0) + 1
        blurCounts[content] = count
        if (count == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val radius = 16 * ctx.resources.displayMetrics.density
            content.setRenderEffect(RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.CLAMP))
        }
    }

    fun releaseBackgroundBlur(ctx: Context) {
        val content = contentViewOf(ctx) ?: return
        val count = (blurCounts[content] ?: return) - 1
        if (count > 0) {
            blurCounts[content] = count
            return
        }
        blurCounts.remove(content)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) content.setRenderEffect(null)
    }

    /** The content view of the Activity behind ctx; null below API 31, where nothing is blurred. */
    private fun contentViewOf(ctx: Context): View? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return null
        var c: Context? = ctx
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return (c as? Activity)?.findViewById(android.R.id.content)
    }
}
