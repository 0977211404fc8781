/*
 * Private icon composables for the comment and reply actions. Send icons use the auto-mirrored
 * Send glyph tinted white, and delete icons use DeleteOutline tinted dangerRed. Each sets its own
 * fixed size in dp.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.ui.theme.dangerRed

@Composable
private fun SendCommentIcon() {
    // Comment icons are 2 dp larger than the matching reply icons: send is 18 against 16, and
    // delete is 16 against 14.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "Send Comment",
        modifier = Modifier.size(18.dp),
        tint = Color.White
    )
}

@Composable
private fun DeleteCommentIcon() {
    Icon(
        imageVector = Icons.Default.DeleteOutline,
        contentDescription = "Delete Comment",
        modifier = Modifier.size(16.dp),
        tint = dangerRed
    )
}

@Composable
private fun DeleteReplyIcon() {
    // The glyph and tint match DeleteCommentIcon, so only the size and the contentDescription tell
    // the reply action apart.
    Icon(
        imageVector = Icons.Default.DeleteOutline,
        contentDescription = "Delete Reply",
        modifier = Modifier.size(14.dp),
        tint = dangerRed
    )
}

@Composable
private fun SendReplyIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "Send Reply",
        modifier = Modifier.size(16.dp),
        tint = Color.White
    )
}
