/*
 * Provides the splash screen's logo image as a single lambda that is built once and reused.
 */
package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.R

object SplashScreenSlots {
  /**
   * The same circular logo with preserved aspect ratio as the other logos, but inset by 6dp
   * instead of 2dp, so in a 100dp parent the clipped circle is 88dp across.
   */
  internal val splashLogo: @Composable () -> Unit = {
      Image(
    painter = painterResource(R.drawable.biz_logo),
    contentDescription = "Business Idea Zone Logo",
    modifier = Modifier.fillMaxSize().padding(6.dp).clip(CircleShape),
    contentScale = ContentScale.Fit
)
}
}
