/*
 * Holds the static icon and text content for an authentication dialog, with each piece built once
 * as an object val and then reused.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object AuthDialogSlots {
  internal val closeIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.Close,
    contentDescription = "Close"
)
}

  /**
   * The string is a constant shown at 12sp, so it does not reflect any user input.
   */
  internal val emailPlaceholder: @Composable () -> Unit = {
      Text(text = "example@gmail.com", fontSize = 12.sp)
}

  /**
   * The blocked and pending icons share the 32dp size and differ only in image and tint, error
   * here and primary below, so the colour signals which state is shown.
   */
  internal val blockedIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.Block,
    contentDescription = "Blocked",
    modifier = Modifier.size(32.dp),
    tint = MaterialTheme.colorScheme.error
)
}

  internal val pendingApprovalIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.HourglassTop,
    contentDescription = "Pending Admin Approval",
    modifier = Modifier.size(32.dp),
    tint = MaterialTheme.colorScheme.primary
)
}
}
