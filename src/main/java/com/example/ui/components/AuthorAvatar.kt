/*
 * Draws an author's round avatar: the uploaded image when the URL passes isValidAvatarUrl,
 * otherwise the first letter of the name on an emerald circle.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import coil.compose.AsyncImage
import com.example.core.model.isValidAvatarUrl
import com.example.ui.theme.EmeraldDark

/**
 * [size] is the circle's diameter and [fontSize] the size of the fallback initial.
 */
@Composable
fun AuthorAvatar(name: String, avatarUrl: String?, size: Dp, fontSize: TextUnit) {
    Box(
        modifier = Modifier.size(size).clip(CircleShape).background(EmeraldDark),
        contentAlignment = Alignment.Center
    ) {
        if (avatarUrl.isValidAvatarUrl()) {
            AsyncImage(
                model = avatarUrl,
                contentDescription = name,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Crop
            )
        } else {
            Text(
                text = name.trim().take(1).uppercase().ifEmpty { "?" },
                color = Color.White,
                fontSize = fontSize,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
