/*
 * Checks that GoogleSignInHelper reads the account from an ID token's payload, fills in missing
 * optional claims and fails without an email, and that the OAuth URL asks for an ID token.
 */
package com.example

import android.util.Base64
import com.example.core.auth.GoogleSignInHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoogleSignInHelperTest {
    private val helper = GoogleSignInHelper(RuntimeEnvironment.getApplication())
    /**
     * Builds a three-part token in which only the middle part, the base64url payload without
     * padding or line breaks, carries data, and the header and signature are fixed text.
     */
    private fun token(json: String) = "h." + Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"

    @Test
    fun idTokenPayloadGivesTheAccountAndFallsBackForMissingClaims() = runBlocking {
        val full = helper.parseAndSignInWithIdToken(token("""{"email":"a@b.c","name":"আমিনা","picture":"https://p/x.png","sub":"42"}"""))
        assertEquals(listOf("a@b.c", "আমিনা", "https://p/x.png", "42"), listOf(full.email, full.name, full.avatar, full.uid))
        val bare = helper.parseAndSignInWithIdToken(token("""{"email":"z@b.c"}"""))
        assertEquals("z", bare.name)
        // A payload without an email cannot be signed in.
        assertTrue(runCatching { helper.parseAndSignInWithIdToken(token("""{"name":"x"}""")) }.isFailure)
        assertTrue(helper.buildGoogleOAuthUrl().contains("response_type=id_token"))
    }
}
