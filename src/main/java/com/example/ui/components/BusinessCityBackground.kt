/*
 * Draws an animated, decorative street scene that sits behind other content, with palettes
 * switched by isDark. One infinite transition drives every moving part: the pulsing sun, drifting
 * clouds and birds, swaying trees, chimney puffs, bobbing labels, shop badges and two lanes of
 * traffic. Sky, buildings, road and puffs are painted in px on one Canvas. Shopfronts, trees,
 * labels, walkers and vehicles are composables placed with dp offsets from sceneWidth and layered
 * above the Canvas in declaration order. A surface-coloured gradient is drawn last and mutes the
 * whole scene, most strongly at the top.
 */
package com.example.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.sin

/**
 * Fills its parent. The caller's modifier comes before the fixed fill, semantics and background
 * modifiers, so callers can still size or pad the scene. isDark changes only colours and alphas,
 * never layout or timing.
 */
@Composable
fun BusinessCityBackground(
    modifier: Modifier = Modifier,
    isDark: Boolean = false
) {
    // Every animated value below comes from this single transition, so all of them start together
    // and keep running while the composable stays in composition. Each value is read through a
    // delegate, so every frame redraws whatever reads it.
    val transition = rememberInfiniteTransition(label = "business_city_transition")

    // Scale factor for the sun's glow. It eases between 0.94 and 1.12, taking 3.2 s each way.
    val sunPulse by transition.animateFloat(
        initialValue = 0.94f,
        targetValue = 1.12f,
        animationSpec = infiniteRepeatable(
            animation = tween(3200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "sun_pulse"
    )
    // Left edge of the first cloud as a fraction of width. It runs from -0.15 to 1.15 over 36 s
    // and then jumps back. The range goes past 0..1 so the cloud enters and leaves beyond the
    // edges instead of appearing inside the frame.
    val cloudA by transition.animateFloat(
        initialValue = -0.15f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(36000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "cloud_drift_1"
    )
    // Runs the opposite way with a 44 s period, so the two clouds do not stay in step with each
    // other.
    val cloudB by transition.animateFloat(
        initialValue = 1.15f,
        targetValue = -0.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(44000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "cloud_drift_2"
    )
    // Shared base position for all three birds. Each bird adds its own offset and wraps with %
    // 1.15 below.
    val birdDrift by transition.animateFloat(
        initialValue = -0.1f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            animation = tween(18000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "bird_fly"
    )
    // Flap angle from -14 to 14, taking 380 ms each way. It is divided by 14 later, so only its
    // sign and proportion reach the drawing.
    val wingFlap by transition.animateFloat(
        initialValue = -14f,
        targetValue = 14f,
        animationSpec = infiniteRepeatable(
            animation = tween(380, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "wing_flap"
    )
    // Tree rotation in degrees, from -3.2 to 3.2, taking 2.6 s each way.
    val treeSway by transition.animateFloat(
        initialValue = -3.2f,
        targetValue = 3.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(2600, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "tree_sway"
    )
    // Vertical bob in dp for the two floating labels. It ranges over ±5 and is applied with
    // opposite signs to each label.
    val floatOffset by transition.animateFloat(
        initialValue = -5f,
        targetValue = 5f,
        animationSpec = infiniteRepeatable(
            animation = tween(2200, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "float_bob"
    )
    // Ramp from 0 to 1 that restarts every 2.8 s. The chimney puffs and the first three shop
    // badges share it, each with its own phase shift.
    val steamPhase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "effect_cycle"
    )
    // Fraction of width for right-moving traffic, from -0.22 to 1.22 over 11.5 s. It also drives
    // carB and the mirrored walker.
    val carRightSlow by transition.animateFloat(
        initialValue = -0.22f,
        targetValue = 1.22f,
        animationSpec = infiniteRepeatable(
            animation = tween(11500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "traffic_right"
    )
    // Left-moving counterpart over 13.5 s. It drives carC, carD and the second walker.
    val carLeftSlow by transition.animateFloat(
        initialValue = 1.22f,
        targetValue = -0.22f,
        animationSpec = infiniteRepeatable(
            animation = tween(13500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "traffic_left"
    )
    // Used only as the fourth card's badge progress. Because it reverses instead of restarting,
    // that badge rises and sinks back rather than snapping to the bottom.
    val walkBob by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "courier_walk"
    )

    // Gradient stops run from top to bottom of the background.
    val skyColors = if (isDark) {
        listOf(
            Color(0xFF0F172A),
            Color(0xFF1E1B4B),
            Color(0xFF1E293B)
        )
    } else {
        listOf(
            Color(0xFFBAE6FD),
            Color(0xFFEFF6FF),
            Color(0xFFFFFFFF)
        )
    }

    // BoxWithConstraints exposes maxWidth for the dp offsets further down. clearAndSetSemantics
    // with an empty block removes the scene, including all its text glyphs, from the accessibility
    // tree.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .clearAndSetSemantics { }
            .background(Brush.verticalGradient(skyColors))
    ) {
        // Width in Dp. Multiplying it by a progress fraction gives the x offsets for the
        // composable layers, matching what w does in px inside the Canvas.
        val sceneWidth = maxWidth

        Canvas(modifier = Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            // Road and sidewalk heights are fixed in dp, and groundY is the sidewalk's top edge,
            // where every building stands. Example: h = 400 px at density 2 gives 56 + 14, so
            // groundY = 330.
            val roadHeight = 28.dp.toPx()
            val sidewalkHeight = 7.dp.toPx()
            val groundY = h - roadHeight - sidewalkHeight

            // 1. Sun with pulsing glow (upper right)
            val sunCenter = Offset(w * 0.86f, h * 0.16f)
            // With the 0.94–1.12 pulse this spans about 20.7–24.6 dp, so the glow drawn at 2.1×
            // ranges from about 43 dp to 52 dp.
            val sunRadius = 22.dp.toPx() * sunPulse
            drawCircle(
                brush = Brush.radialGradient(
                    colors = if (isDark) {
                        listOf(
                            Color(0xFFFDE047).copy(alpha = 0.35f),
                            Color.Transparent
                        )
                    } else {
                        listOf(
                            Color(0xFFFDE047).copy(alpha = 0.55f),
                            Color(0xFFFEF08A).copy(alpha = 0.18f),
                            Color.Transparent
                        )
                    },
                    center = sunCenter,
                    radius = sunRadius * 2.1f
                ),
                radius = sunRadius * 2.1f,
                center = sunCenter
            )
            // The core keeps a fixed 12 dp radius, so only the glow around it breathes.
            drawCircle(
                color = if (isDark) Color(0xFFFEF08A) else Color(0xFFFACC15),
                radius = 12.dp.toPx(),
                center = sunCenter
            )

            // 2. Drifting clouds
            val cloudAlpha = if (isDark) 0.12f else 0.78f
            val cloudTint = Color.White.copy(alpha = cloudAlpha)
            // Used as topLeft, so these are left edges, not centres.
            val cloud1X = cloudA * w
            val cloud2X = cloudB * w
            drawRoundRect(
                color = cloudTint,
                topLeft = Offset(cloud1X, h * 0.13f),
                size = Size(58.dp.toPx(), 16.dp.toPx()),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(10.dp.toPx(), 10.dp.toPx())
            )
            drawRoundRect(
                color = cloudTint,
                topLeft = Offset(cloud2X, h * 0.22f),
                size = Size(48.dp.toPx(), 14.dp.toPx()),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(8.dp.toPx(), 8.dp.toPx())
            )

            // 3. Flying birds (M shapes)
            val birdColor = if (isDark) Color(0xFF94A3B8) else Color(0xFF475569)
            // Each bird shares birdDrift but gets a 0.14 lead per index and a phase-shifted bob,
            // so the flock spreads out and does not move in lockstep.
            for (i in 0 until 3) {
                val offset = (i * 0.14f)
                // Kotlin % keeps the dividend's sign, so a negative sum stays negative and the
                // bird sits left of the edge. Example: bird 2 at birdDrift 1.0 gives 1.28 % 1.15 =
                // 0.13, so it has already wrapped to the left while the others are still on the
                // right.
                val x = ((birdDrift + offset) % 1.15f) * w
                // Vertical wobble of up to 4 dp. Adding i to the sine argument puts each bird at a
                // different point in the wave.
                val bob = sin(birdDrift * 12f + i) * 4.dp.toPx()
                val y = h * (0.14f + i * 0.035f) + bob
                // Maps the flap angle to ±3.5 dp. At wingFlap 7 this gives 1.75 dp.
                val flapSpan = wingFlap / 14f * 3.5.dp.toPx()
                // Two quadratic curves meet at the body point (x, y). The wing tips sit 5 dp to
                // each side at y - flapSpan, so a positive span lifts them above the body and a
                // negative one drops them below it.
                val path = Path().apply {
                    moveTo(x - 5.dp.toPx(), y - flapSpan)
                    quadraticBezierTo(x - 2.dp.toPx(), y - 3.dp.toPx(), x, y)
                    quadraticBezierTo(x + 2.dp.toPx(), y - 3.dp.toPx(), x + 5.dp.toPx(), y - flapSpan)
                }
                drawPath(
                    path = path,
                    color = birdColor,
                    style = Stroke(width = 1.5.dp.toPx())
                )
            }

            // 4. Background skyscrapers with lit windows
            val towerBase = if (isDark) Color(0xFF1E293B).copy(alpha = 0.55f) else Color(0xFF93C5FD).copy(alpha = 0.32f)
            val windowBase = if (isDark) Color(0xFFFDE047).copy(alpha = 0.35f) else Color(0xFFFFFFFF).copy(alpha = 0.55f)
            // Each entry is an x fraction, a width fraction and a height in px. None of the spans
            // overlap, and the last one ends at 0.97 w.
            val towers = listOf(
                Triple(0.04f, 0.11f, 88.dp.toPx()),
                Triple(0.18f, 0.13f, 108.dp.toPx()),
                Triple(0.35f, 0.12f, 95.dp.toPx()),
                Triple(0.55f, 0.14f, 114.dp.toPx()),
                Triple(0.73f, 0.11f, 92.dp.toPx()),
                Triple(0.87f, 0.10f, 84.dp.toPx())
            )
            // Every tower is bottom-aligned on groundY, so its top is groundY minus its height.
            towers.forEach { tower ->
                val (fractionX, fractionW, towerHeight) = tower
                val x = w * fractionX
                val tw = w * fractionW
                val topY = groundY - towerHeight
                drawRoundRect(
                    color = towerBase,
                    topLeft = Offset(x, topY),
                    size = Size(tw, towerHeight),
                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(4.dp.toPx(), 4.dp.toPx())
                )
                // A 4×2 grid of windows. Columns start at 22% and 58% of the tower width and are
                // each 18% wide. Rows start 10, 24, 38 and 52 dp below the top and are 6 dp tall,
                // so the grid ends 58 dp down and fits even the 84 dp tower.
                val rows = 4
                val cols = 2
                for (row in 0 until rows) {
                    for (col in 0 until cols) {
                        drawRect(
                            color = windowBase,
                            topLeft = Offset(
                                x + tw * (0.22f + col * 0.36f),
                                topY + 10.dp.toPx() + row * 14.dp.toPx()
                            ),
                            size = Size(tw * 0.18f, 6.dp.toPx())
                        )
                    }
                }
            }

            // 5. Midground warehouses + chimney smoke
            val warehouseDark = if (isDark) Color(0xFF334155) else Color(0xFFDBEAFE)
            val warehouseMid = if (isDark) Color(0xFF1E293B) else Color(0xFFE0E7FF)
            val warehouseLight = if (isDark) Color(0xFF312E81) else Color(0xFFDCFCE7)
            // The first warehouse is kept in named values because the chimney position is derived
            // from them.
            val mid1X = w * 0.08f
            val mid1W = w * 0.20f
            val mid1H = 66.dp.toPx()
            drawRoundRect(
                color = warehouseDark,
                topLeft = Offset(mid1X, groundY - mid1H),
                size = Size(mid1W, mid1H),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(4.dp.toPx(), 4.dp.toPx())
            )
            // The chimney sits at 72% of the roof width and rises 12 dp above the roof line.
            val chimneyX = mid1X + mid1W * 0.72f
            val chimneyY = groundY - mid1H - 12.dp.toPx()
            drawRect(
                color = if (isDark) Color(0xFF475569) else Color(0xFF94A3B8),
                topLeft = Offset(chimneyX, chimneyY),
                size = Size(7.dp.toPx(), 12.dp.toPx())
            )
            // Three puffs spaced a third of a cycle apart. Example: steamPhase 0.8 for puff 1
            // gives 1.13 % 1 = 0.13, so alpha is 0.87 × 0.55 ≈ 0.48 and the radius is 3 + 0.65 dp.
            // The puff then drifts 8 dp right and 22 dp up as it fades.
            for (puff in 0 until 3) {
                val puffProgress = ((steamPhase + puff * 0.33f) % 1f)
                drawCircle(
                    color = Color.White.copy(alpha = (1f - puffProgress) * 0.55f),
                    radius = 3.dp.toPx() + puffProgress * 5.dp.toPx(),
                    center = Offset(
                        chimneyX + 3.dp.toPx() + puffProgress * 8.dp.toPx(),
                        chimneyY - puffProgress * 22.dp.toPx()
                    )
                )
            }

            // Painted after the towers, so these warehouses cover the lower parts of the towers
            // behind them.
            drawRoundRect(
                color = warehouseMid,
                topLeft = Offset(w * 0.38f, groundY - 78.dp.toPx()),
                size = Size(w * 0.24f, 78.dp.toPx()),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(5.dp.toPx(), 5.dp.toPx())
            )
            drawRoundRect(
                color = warehouseLight,
                topLeft = Offset(w * 0.68f, groundY - 64.dp.toPx()),
                size = Size(w * 0.22f, 64.dp.toPx()),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(4.dp.toPx(), 4.dp.toPx())
            )

            // 6. Footpath + road + lane dashes
            val footpathColor = if (isDark) Color(0xFF475569) else Color(0xFFCBD5E1)
            // The footpath starts at groundY, and the road fills the remaining height below it.
            drawRect(
                color = footpathColor,
                topLeft = Offset(0f, groundY),
                size = Size(w, sidewalkHeight)
            )
            val roadTop = groundY + sidewalkHeight
            drawRect(
                color = if (isDark) Color(0xFF0F172A) else Color(0xFF1E293B),
                topLeft = Offset(0f, roadTop),
                size = Size(w, roadHeight)
            )
            // Dashes repeat every 26 dp from x = 0. The loop stops once a dash would start at or
            // beyond w, so the last dash may run past the right edge.
            val dashWidth = 14.dp.toPx()
            val dashGap = 12.dp.toPx()
            var dashX = 0f
            while (dashX < w) {
                drawRoundRect(
                    color = Color(0xFFFACC15).copy(alpha = 0.85f),
                    topLeft = Offset(dashX, roadTop + roadHeight * 0.48f),
                    size = Size(dashWidth, 2.2.dp.toPx()),
                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(1.dp.toPx(), 1.dp.toPx())
                )
                dashX += dashWidth + dashGap
            }
        }

        // 7. Shopfront row with animated signage
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(start = 8.dp, end = 8.dp, bottom = 35.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Bottom
        ) {
            // The 35 dp bottom padding equals road height plus sidewalk height, so the 74 dp cards
            // stand on groundY. SpaceEvenly spreads the four cards across the width.
            ShopFrontCard(
                title = "☕ চা ও ক্যাফে",
                accentColor = Color(0xFFF97316),
                bodyColor = if (isDark) Color(0xFF431407) else Color(0xFFFFF7ED),
                badgeText = "♨️",
                effectProgress = steamPhase,
                isDark = isDark
            )
            // The phase shift plus % 1f keeps progress in [0, 1) and puts this badge a quarter
            // cycle behind the cafe's badge.
            ShopFrontCard(
                title = "🏦 ব্যাংক • ATM",
                accentColor = Color(0xFF0284C7),
                bodyColor = if (isDark) Color(0xFF082F49) else Color(0xFFF0F9FF),
                badgeText = "৳",
                effectProgress = (steamPhase + 0.25f) % 1f,
                isDark = isDark
            )
            ShopFrontCard(
                title = "🛒 পাইকারি বাজার",
                accentColor = Color(0xFF16A34A),
                bodyColor = if (isDark) Color(0xFF052E16) else Color(0xFFF0FDF4),
                badgeText = "🤝",
                effectProgress = (steamPhase + 0.5f) % 1f,
                isDark = isDark
            )
            // Uses the reversing walkBob instead of steamPhase, so this badge moves differently
            // from the other three.
            ShopFrontCard(
                title = "💻 টেক হাব",
                accentColor = Color(0xFF7C3AED),
                bodyColor = if (isDark) Color(0xFF2E1065) else Color(0xFFF5F3FF),
                badgeText = "📦",
                effectProgress = walkBob,
                isDark = isDark
            )
        }

        // Trees on footpath edges
        Text(
            text = "🌳",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 4.dp, bottom = 33.dp)
                .graphicsLayer { rotationZ = treeSway; transformOrigin = TransformOrigin(0.5f, 1f) },
            fontSize = 24.sp
        )
        // The right-hand cluster shares the left tree's 33 dp bottom padding, so both trees sit on
        // the same line.
        Row(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 4.dp, bottom = 33.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            Text(text = "🥬🍅", modifier = Modifier.padding(bottom = 2.dp), fontSize = 11.sp)
            // The negated sway makes this tree lean opposite to the left one. Rotation pivots at
            // the bottom centre, so the base stays put.
            Text(
                text = "🌳",
                modifier = Modifier
                    .graphicsLayer { rotationZ = -treeSway; transformOrigin = TransformOrigin(0.5f, 1f) },
                fontSize = 24.sp
            )
        }

        // 8. Floating business icons
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 10.dp, top = 28.dp)
                .offset(y = floatOffset.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (isDark) Color(0xFF1E293B).copy(alpha = 0.65f) else Color.White.copy(alpha = 0.72f)
                )
                .border(
                    1.dp,
                    if (isDark) Color.White.copy(alpha = 0.15f) else Color(0xFF10B981).copy(alpha = 0.3f),
                    RoundedCornerShape(10.dp)
                )
                .padding(horizontal = 7.dp, vertical = 4.dp)
        ) {
            // The enclosing Box applies padding, then offset, then clip and background, so the
            // whole bubble, border included, bobs by floatOffset.
            Text(
                text = "📈 ৳+",
                color = Color(0xFF059669),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // The negated offset moves this bubble up while the left one moves down.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(top = 16.dp, end = 10.dp)
                .offset(y = (-floatOffset).dp)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (isDark) Color(0xFF1E293B).copy(alpha = 0.65f) else Color.White.copy(alpha = 0.72f)
                )
                .border(
                    1.dp,
                    if (isDark) Color.White.copy(alpha = 0.15f) else Color(0xFFF59E0B).copy(alpha = 0.35f),
                    RoundedCornerShape(10.dp)
                )
                .padding(horizontal = 7.dp, vertical = 4.dp)
        ) {
            Text(
                text = "\uD83D\uDCA1 \u0986\u0987\u09A1\u09BF\u09DF\u09BE",
                color = Color(0xFFD97706),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // 9. Small walking pedestrians
        val pedRightX = sceneWidth * ((carRightSlow + 0.15f) % 1f)
        // Walkers reuse the traffic progress with a phase shift and % 1f. Example: carRightSlow
        // 0.9 gives 1.05 % 1 = 0.05, near the left edge. A negative sum stays negative and places
        // the walker just left of the scene.
        val pedLeftX = sceneWidth * ((carLeftSlow + 0.45f) % 1f)
        // scaleX = -1 mirrors the glyph horizontally, as for the right-moving vehicles.
        Text(
            text = "\uD83D\uDEB6\u200D\u2642\uFE0F",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = pedRightX, y = (-26).dp)
                .scale(scaleX = -1f, scaleY = 1f),
            fontSize = 13.sp
        )
        Text(
            text = "\uD83D\uDEB6\u200D\u2640\uFE0F",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = pedLeftX, y = (-26).dp),
            fontSize = 13.sp
        )

        // 10. Slow traffic — varied vehicles
        val carA = sceneWidth * carRightSlow
        // Result stays in [-0.1, 1.1). Example: carRightSlow 0.8 gives 1.32 % 1.2 = 0.12, minus
        // 0.1 = 0.02. So the truck wraps while carA is still mid-road.
        val carB = sceneWidth * ((carRightSlow + 0.52f) % 1.2f - 0.1f)
        // Upper lane: 12 dp above the bottom and mirrored to face the direction it moves.
        Text(
            text = "🚗",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = carA, y = (-12).dp)
                .scale(scaleX = -1f, scaleY = 1f),
            fontSize = 16.sp
        )
        Text(
            text = "🚚",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = carB, y = (-12).dp)
                .scale(scaleX = -1f, scaleY = 1f),
            fontSize = 16.sp
        )
        val carC = sceneWidth * carLeftSlow
        // Same wrap as carB with a 0.48 lead, on the left-moving progress.
        val carD = sceneWidth * ((carLeftSlow + 0.48f) % 1.2f - 0.1f)
        // Lower lane, 2 dp above the bottom. It is not mirrored, because these vehicles move left.
        Text(
            text = "🚙",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = carC, y = (-2).dp),
            fontSize = 15.sp
        )
        Text(
            text = "🚕",
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = carD, y = (-2).dp),
            fontSize = 15.sp
        )

        // Soft theme-aware vignette
        val surfaceTint = MaterialTheme.colorScheme.surface
        // Declared last, so it covers everything above. Alpha falls from 0.90–0.92 at the top to
        // 0.18–0.25 at the bottom, leaving the street most visible.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.0f to surfaceTint.copy(alpha = if (isDark) 0.90f else 0.92f),
                        0.56f to surfaceTint.copy(alpha = if (isDark) 0.78f else 0.80f),
                        0.82f to surfaceTint.copy(alpha = if (isDark) 0.42f else 0.38f),
                        1.0f to surfaceTint.copy(alpha = if (isDark) 0.25f else 0.18f)
                    )
                )
        )
    }
}

/**
 * A 74 dp shop card with a coloured title bar, two window blocks and a door. effectProgress from 0
 * to 1 lifts and fades the badge above the card, and out-of-range values are clamped only for
 * alpha.
 */
@Composable
private fun ShopFrontCard(
    title: String,
    accentColor: Color,
    bodyColor: Color,
    badgeText: String,
    effectProgress: Float,
    isDark: Boolean
) {
    // TopCenter lines the badge up with the card's top centre. The badge is declared first, so the
    // card draws over any part of it they share.
    Box(contentAlignment = Alignment.TopCenter) {
        // Example: progress 0.5 gives an offset of -13 dp and alpha 0.5. At 1 the badge is 20 dp
        // up and fully transparent.
        Text(
            text = badgeText,
            modifier = Modifier
                .offset(y = (-6f - 14f * effectProgress).dp)
                .alpha(1f - effectProgress.coerceIn(0f, 1f)),
            fontSize = 11.sp
        )
        // Only the top corners are rounded, and the border uses the same shape so the two line up.
        Column(
            modifier = Modifier
                .width(74.dp)
                .clip(RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp))
                .background(bodyColor)
                .border(1.dp, accentColor.copy(alpha = 0.45f), RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(accentColor)
                    .padding(vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                // The title is kept to a single 8 sp line.
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            // SpaceBetween pushes the two window blocks to the sides with the door between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp, vertical = 3.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Bottom
            ) {
                // In dark mode the windows use a yellow tint; in light mode they use a faint
                // accent colour.
                Box(
                    modifier = Modifier
                        .size(18.dp, 14.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(
                            if (isDark) Color(0xFFFDE047).copy(alpha = 0.45f)
                            else accentColor.copy(alpha = 0.22f)
                        )
                )
                // The door is taller than the windows, and with Alignment.Bottom all three share a
                // baseline.
                Box(
                    modifier = Modifier
                        .size(12.dp, 18.dp)
                        .clip(RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp))
                        .background(accentColor.copy(alpha = 0.65f))
                )
                Box(
                    modifier = Modifier
                        .size(18.dp, 14.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(
                            if (isDark) Color(0xFFFDE047).copy(alpha = 0.45f)
                            else accentColor.copy(alpha = 0.22f)
                        )
                )
            }
        }
    }
}
