/*
 * Calls ApiClient.login directly against a fresh test server and checks what SessionManager keeps
 * afterwards: admin flag, branches, locations, pricing schemes and the branch a branch user is
 * held to, or, for a rejected login, the status and message raised and the empty session.
 */
package com.braribex.premium

import com.braribex.premium.data.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInApiTest : ServerTest() {
    @Test
    fun signInStoresTokenAndBootstrapWithRealIds() {
        signIn()
        assertTrue(session.isLoggedIn)
        assertTrue(session.isMainAdmin)
        // "main" and "all" are dropped so that only the server's branch ids remain.
        assertEquals(listOf("1", "2"), session.branches.map { it.id }.filter { it != "main" && it != "all" })
        assertEquals(listOf(100, 101, 102, 103), session.locations.map { it.id })
        assertEquals(listOf(100, 101, 102), session.pricingSchemes.map { it.id })
    }

    @Test
    fun branchUserIsPinnedToItsBranch() {
        signIn("branch1", "branch123")
        assertFalse(session.isMainAdmin)
        // The user's branch id 1 becomes the selected branch as the string "1".
        assertEquals(1, session.userBranchId)
        assertEquals("1", session.selectedBranch)
    }

    @Test
    fun wrongPasswordRaisesTheServersMessageAndStoresNoToken() {
        val e = assertThrows(ApiException::class.java) { signIn("admin", "wrong") }
        // The ApiException carries HTTP status 401 and the server's own message text.
        assertEquals(401, e.statusCode)
        assertEquals("Invalid username or password", e.message)
        assertFalse(session.isLoggedIn)
    }
}
