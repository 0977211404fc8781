/*
 * Start-up splash: the animated city scene behind the logo, the brand in Bengali and English, the
 * BD badge, the subtitle and a small progress indicator. MainActivity decides how long it shows.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.ui.theme.EmeraldDark

@Composable
fun SplashScreen(isDark: Boolean) {
    // Fills the whole screen with the theme's background colour and centres its children. A Box
    // stacks its children in the order given, so the city scene drawn first stays behind the logo
    // column.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background), contentAlignment = Alignment.Center) {
        BusinessCityBackground(isDark = isDark)
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier.padding(24.dp)
        ) {
            // The 100dp box sets the space that the logo slot fills.
            Box(Modifier.size(100.dp)) { SplashScreenSlots.splashLogo() }
            Spacer(Modifier.height(12.dp))
            // Draws one brand line for each entry of AppLanguage, whatever language the app is set
            // to. The BN line is 26sp and every other language is 16sp, and isDark chooses white
            // or the dark emerald for all of them.
            for (lang in AppLanguage.entries) {
                Text(
                    AppStrings.get("brand_line_1", lang) + " " + AppStrings.get("brand_line_2", lang),
                    fontSize = if (lang == AppLanguage.BN) 26.sp else 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (isDark) Color.White else EmeraldDark
                )
            }
            Spacer(Modifier.height(8.dp))
            // The badge and the subtitle below always use the BN strings. The badge is white bold
            // text on an emerald pill with 8dp rounded corners.
            Text(
                AppStrings.get("bd_badge", AppLanguage.BN),
                color = Color.White, fontWeight = FontWeight.Bold, fontSize = 11.sp,
                modifier = Modifier.background(EmeraldDark, RoundedCornerShape(8.dp)).padding(horizontal = 10.dp, vertical = 2.dp)
            )
            Spacer(Modifier.height(8.dp))
            // The subtitle colour follows isDark: light grey on a dark background and dark slate
            // on a light one.
            Text(
                AppStrings.get("bd_subtitle", AppLanguage.BN),
                textAlign = TextAlign.Center, fontSize = 13.sp,
                color = if (isDark) Color(0xFFCBD5E1) else Color(0xFF334155)
            )
            Spacer(Modifier.height(20.dp))
            // With no progress value given, the indicator spins without end. It shows activity
            // only and follows no actual loading step.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp, color = EmeraldDark)
        }
    }
}
