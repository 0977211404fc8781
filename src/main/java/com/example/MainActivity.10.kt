/*
 * Activity helpers that update Compose state handed in by their callers and pass dismissals on to
 * the repository. Lifecycle hooks reload cached notifications when the activity resumes and start
 * background polling when it stops. The repository is lateinit, so every helper that calls it
 * needs it to be assigned first.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.core.data.AppRepository
import com.example.core.receiver.NotificationPollingManager
import com.example.ui.components.AppDestination

class MainActivity : ComponentActivity() {
    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException, which is
     * why onResume checks it first.
     */
    private lateinit var repository: AppRepository

    private fun dismissLatestBanner() {
        repository.dismissLatestBannerNotification()
    }

    @Composable
    private fun DismissIcon(isDarkMode: State<Boolean>) {
        // The dark mode state is read, but the tint is the same in both themes.
        isDarkMode.value
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Dismiss",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF94A3B8)
        )
    }

    private fun closeAuthDialog(showAuthDialog: MutableState<Boolean>) {
        showAuthDialog.value = false
    }

    private fun dismissBlockedDialog(blockedDialogReason: MutableState<String?>) {
        // The local reason and the repository's stored alert are cleared together, so they do not
        // disagree afterwards.
        blockedDialogReason.value = null
        repository.clearBlockedAlert()
    }

    // Closes the success dialog and takes the user to their posts.
    private fun closePostSuccessDialog(
        showPostSuccessDialog: MutableState<Boolean>,
        currentDestination: MutableState<AppDestination>
    ) {
        showPostSuccessDialog.value = false
        currentDestination.value = AppDestination.MY_POSTS
    }

    override fun onResume() {
        super.onResume()
        // Skips the cache reload if the repository has not been assigned yet.
        if (::repository.isInitialized) {
            repository.reloadNotificationsFromCache()
        }
    }

    override fun onStop() {
        super.onStop()
        // Polling starts each time the activity is no longer visible, and onResume later reads the
        // results back from the cache.
        NotificationPollingManager.start(this)
    }
}
