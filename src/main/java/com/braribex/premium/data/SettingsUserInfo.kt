/*
 * A user row for settings; only isActive can be changed after creation.
 */
package com.braribex.premium.data

data class SettingsUserInfo(
    val id: Int,
    val username: String,
    val displayName: String,
    val role: String,
    var isActive: Boolean,
    val branchName: String,
)
