/*
 * Starts a fresh product search each time the search text changes, storing the launched coroutine
 * in the shared job reference. Each edit cancels the job held there before launching a new one on
 * the activity's UI scope, so an older search does not go on to render over a newer one.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AddProductSearchWatcher(
    private val searchJob: Ref.ObjectRef<Job?>,
    private val activity: StockAdjustmentDetailActivity,
    private val resultsList: LinearLayout,
    private val dialog: AlertDialog,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val q = s?.toString()?.trim().orEmpty()
        // Cancelling here makes the 220 ms wait in searchAndShowProducts act as a debounce,
        // because a quick second keystroke stops the first search before it queries.
        searchJob.element?.cancel()
        searchJob.element = activity.uiScope.launch { activity.searchAndShowProducts(q, resultsList, dialog) }
    }
}
