/*
 * Sends an edited post to the repository and stores any failure's message in the dialog state
 * instead of throwing; only cancellation passes on.
 */
package com.example

import androidx.compose.runtime.MutableState
import com.example.core.data.UserBlockedException
import kotlinx.coroutines.CancellationException

suspend fun MainActivity.updatePost(postId: String, title: String, wPrice: Double, rPrice: Double, unit: String, desc: String, area: String, loc: String, blockedDialogReason: MutableState<String?>) {
    try {
        // Each price value fills two adjacent repository arguments.
        repository.updatePost(postId, title, wPrice, wPrice, rPrice, rPrice, unit, desc, area, loc)
    } catch (e: CancellationException) {
        throw e
    } catch (e: UserBlockedException) {
        blockedDialogReason.value = e.reason
    } catch (e: Exception) {
        blockedDialogReason.value = e.message
    }
}
