/*
 * Immutable user record; branchId is nullable, so callers must handle users with no branch.
 */
package com.braribex.premium.data

data class UserInfo(
    val id: Int,
    val username: String,
    val displayName: String,
    val role: String,
    val branchId: Int?,
    val isMainAdmin: Boolean
)
