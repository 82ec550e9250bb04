/*
 * Immutable branch record of id, code and name; logoUrl may be left out at construction.
 */
package com.braribex.premium.data

data class BranchItem(
    val id: String,
    val code: String,
    val name: String,
    val logoUrl: String = ""
)
