/*
 * Starts a fresh product search after each edit of the picker's query field. The watcher shares a
 * job holder with its creator. Each keystroke cancels the pending search before launching the next
 * one, so at most one search from this watcher runs at a time.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.ProgressBar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs a product search with the trimmed query after every edit.
 */
class ProductPickerWatcher(
    private val job: Ref.ObjectRef<Job?>,
    private val activity: SalesOrderDetailActivity,
    private val progress: ProgressBar,
    private val resultsList: LinearLayout,
    private val dp: Float,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
    override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {}
    override fun afterTextChanged(s: Editable?) {
        val q = s?.toString()?.trim().orEmpty()
        // Cancelling first keeps an older, slower search from overwriting the results of a newer
        // query.
        job.element?.cancel()
        job.element = activity.uiScope.launch { activity.searchProducts(q, progress, resultsList, dp) }
    }
}
