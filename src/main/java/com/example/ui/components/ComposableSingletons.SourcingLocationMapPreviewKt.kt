/*
 * Provides the small caption and the expand icon shown on a map preview, with each created once
 * and then reused.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.EmeraldDark

object `ComposableSingletons$SourcingLocationMapPreviewKt` {
  /**
   * The leading and trailing spaces in the string pad the 9sp bold caption horizontally without a
   * padding modifier.
   */
  internal val `googleMapsLabel`: @Composable () -> Unit = {
      Text(
    text = " Google Maps ",
    color = Color(0xFF475569),
    fontSize = 9.sp,
    fontWeight = FontWeight.Bold
)
}

  /**
   * Tinted with the imported EmeraldDark value rather than a MaterialTheme colour role.
   */
  internal val `expandMapIcon`: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.Fullscreen,
    contentDescription = "Expand Map",
    modifier = Modifier.size(18.dp),
    tint = EmeraldDark
)
}

  /**
   * The same as googleMapsLabel in text, colour, size and weight.
   */
  internal val `googleMapsLabelAlt`: @Composable () -> Unit = {
      Text(
    text = " Google Maps ",
    color = Color(0xFF475569),
    fontSize = 9.sp,
    fontWeight = FontWeight.Bold
)
}
}
