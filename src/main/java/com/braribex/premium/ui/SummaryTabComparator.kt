package com.braribex.premium.ui

import kotlin.comparisons.compareValues

// Orders pairs by their second value, largest first.
class SummaryTabComparator<T> : Comparator<T> {
    /**
     * Swapping b and a sorts descending; non-Pair elements throw ClassCastException.
     */
    override fun compare(a: T, b: T) =
        compareValues((b as Pair<String, Double>).second, (a as Pair<String, Double>).second)
}
