/*
 * Draws a small stylised map of the eight divisions with the idea's division highlighted, a
 * "Google Maps" caption and an expand icon; a tap anywhere on it calls onExpand. Also provides the
 * small caption and the expand icon shown on a map preview, with each created once and then
 * reused.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.SourcingIdea
import com.example.ui.theme.EmeraldDark
import com.example.ui.theme.EmeraldLight

/** The divisions by English name, placed roughly where they lie on the country's map. */
private val divisionNodes = listOf(
    DivisionMapNode("Rangpur", 0.28f, 0.10f),
    DivisionMapNode("Rajshahi", 0.12f, 0.35f),
    DivisionMapNode("Mymensingh", 0.48f, 0.25f),
    DivisionMapNode("Sylhet", 0.78f, 0.22f),
    DivisionMapNode("Dhaka", 0.46f, 0.47f),
    DivisionMapNode("Khulna", 0.20f, 0.70f),
    DivisionMapNode("Barishal", 0.44f, 0.74f),
    DivisionMapNode("Chattogram", 0.74f, 0.68f)
)

@Composable
fun SourcingLocationMapPreview(idea: SourcingIdea, lang: AppLanguage, onExpand: () -> Unit, modifier: Modifier = Modifier) {
    val highlighted = AppStrings.translateDivision(idea.division, AppLanguage.EN)
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(150.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(EmeraldLight.copy(alpha = 0.5f))
            .clickable(onClick = onExpand)
    ) {
        for (node in divisionNodes) {
            val isHere = node.label == highlighted
            Column(
                modifier = Modifier.offset(x = maxWidth * node.xFraction, y = maxHeight * node.yFraction),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(Modifier.size(if (isHere) 14.dp else 8.dp).clip(CircleShape).background(if (isHere) EmeraldDark else Color(0xFF94A3B8)))
                Text(
                    AppStrings.translateDivision(node.label, lang),
                    fontSize = if (isHere) 10.sp else 8.sp,
                    fontWeight = if (isHere) FontWeight.Bold else FontWeight.Normal,
                    color = if (isHere) EmeraldDark else Color(0xFF475569)
                )
            }
        }
        Box(Modifier.align(Alignment.BottomStart).padding(6.dp).background(Color.White.copy(alpha = 0.8f))) { googleMapsLabel() }
        Box(Modifier.align(Alignment.TopEnd).padding(6.dp)) { expandMapIcon() }
    }
}

/**
 * The leading and trailing spaces in the string pad the 9sp bold caption horizontally without a
 * padding modifier.
 */
internal val googleMapsLabel: @Composable () -> Unit = {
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
internal val expandMapIcon: @Composable () -> Unit = {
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
internal val googleMapsLabelAlt: @Composable () -> Unit = {
    Text(
        text = " Google Maps ",
        color = Color(0xFF475569),
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold
    )
}
