/*
 * Immutable location choice; isDefault stays false unless a caller passes true.
 */
package com.braribex.premium.data

data class TransferLocationOption(
    val id: Int,
    val name: String,
    val isDefault: Boolean = false
)
