/*
 * Supplies the fixed icon and logo content for the app's navigation: a create-post button,
 * calculator, close and logout icons, and a circular logo. Each lambda lives in an object, so it
 * is created once and shared by every caller.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.outlined.Calculate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.R

object AppNavigationSlots {
  /**
   * clip comes before background, so the primary colour fills only the 42dp circle. The 24dp icon
   * centred inside it leaves (42 - 24) / 2 = 9dp of coloured margin on each side.
   */
  internal val createPostFab: @Composable () -> Unit = {
      Box(
    modifier = Modifier
      .size(42.dp)
      .clip(CircleShape)
      .background(MaterialTheme.colorScheme.primary),
    contentAlignment = Alignment.Center
) {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "Create Post",
        modifier = Modifier.size(24.dp),
        tint = Color.White
    )
}
}

  /**
   * No tint or size is given, so Icon falls back to its defaults: the ambient content colour and
   * 24dp.
   */
  internal val calculatorIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Outlined.Calculate,
    contentDescription = "Calculator"
)
}

  internal val appLogo: @Composable () -> Unit = {
      Image(
    painter = painterResource(R.drawable.biz_logo),
    contentDescription = "Business Idea Zone Logo",
    modifier = Modifier.fillMaxSize().padding(2.dp).clip(CircleShape),
    contentScale = ContentScale.Fit
)
}

  /**
   * Like calculatorIcon, this icon takes the default tint and size.
   */
  internal val closeMenuIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.Close,
    contentDescription = "Close Menu"
)
}

  /**
   * The error colour and the 16dp size set the logout icon apart from the default-styled icons in
   * this object.
   */
  internal val logoutIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.Logout,
    contentDescription = "Logout",
    modifier = Modifier.size(16.dp),
    tint = MaterialTheme.colorScheme.error
)
}
}
