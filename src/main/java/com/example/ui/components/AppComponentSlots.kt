/*
 * Holds fixed composable lambdas for the app chrome: a menu icon, search and notification icons,
 * two logo images, and the loading and error slots for an image loaded asynchronously. Each lambda
 * is a val in an object, so it is built once and every caller reuses the same instance instead of
 * allocating a new one on each recomposition. Apart from the current MaterialTheme, none of them
 * reads parameters or outside state, so they can be passed straight into other composables'
 * content slots.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.example.R

object AppComponentSlots {
  /**
   * Tinted with onSurface so that the icon contrasts with the surface colour of whichever theme is
   * active.
   */
  internal val openMenuIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.Menu,
    contentDescription = "Open Menu",
    tint = MaterialTheme.colorScheme.onSurface
)
}

  /**
   * The order of the modifiers matters: fillMaxSize takes the parent's bounds, padding insets them
   * by 2dp, and clip then cuts a circle from the inset area, so a 40dp parent yields a 36dp
   * circular logo. ContentScale.Fit keeps the drawable's aspect ratio inside that circle.
   */
  internal val bizLogo: @Composable () -> Unit = {
      Image(
    painter = painterResource(R.drawable.biz_logo),
    contentDescription = "Business Idea Zone Logo",
    modifier = Modifier.fillMaxSize().padding(2.dp).clip(CircleShape),
    contentScale = ContentScale.Fit
)
}

  /**
   * Reduced to 19dp from the Icon default of 24dp, which is the same size as the notifications
   * icon.
   */
  internal val searchIcon: @Composable () -> Unit = {
      Icon(
    imageVector = Icons.Default.Search,
    contentDescription = "Search",
    modifier = Modifier.size(19.dp),
    tint = MaterialTheme.colorScheme.onSurface
)
}

  /**
   * The BoxScope receiver lets this lambda be passed where Box-scoped content is required. The
   * body makes no use of the scope's alignment.
   */
  internal val notificationsIcon: @Composable BoxScope.() -> Unit = {
      Icon(
    imageVector = Icons.Outlined.Notifications,
    contentDescription = "Notifications",
    modifier = Modifier.size(19.dp),
    tint = MaterialTheme.colorScheme.onSurface
)
}

  // Shown while the image is still loading
  internal val loadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
      Box(
    modifier = Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFF064E3B), Color(0xFF047857)))),
    contentAlignment = Alignment.Center
) {
    // A fixed 24dp spinner with a thin 2dp stroke in translucent white, centred over the gradient
    // by the Box's contentAlignment. The Loading state argument is never read.
    CircularProgressIndicator(
        modifier = Modifier.size(24.dp),
        color = Color.White.copy(alpha = 0.7f),
        strokeWidth = 2.dp
    )
}
}

  // Shown when the image fails to load
  internal val errorPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
      Box(
    modifier = Modifier.fillMaxSize().background(Brush.linearGradient(listOf(Color(0xFF065F46), Color(0xFF10B981)))),
    contentAlignment = Alignment.Center
) {
    // The Error state argument is never read, so every failure shows the same fallback: an icon
    // stacked above a label, centred horizontally in a Column.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The contentDescription is null, so accessibility services treat the icon as decorative
        // and leave the text below to describe the fallback.
        Icon(
            imageVector = Icons.Default.Storefront,
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = Color.White.copy(alpha = 0.85f)
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Business Idea Zone",
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
}

  /**
   * Draws exactly what bizLogo draws, with the same 2dp inset, circular clip and Fit scaling.
   */
  internal val bizLogoImage: @Composable () -> Unit = {
      Image(
    painter = painterResource(R.drawable.biz_logo),
    contentDescription = "Business Idea Zone Logo",
    modifier = Modifier.fillMaxSize().padding(2.dp).clip(CircleShape),
    contentScale = ContentScale.Fit
)
}
}
