/*
 * About the app: the mission text, the features (AboutFeatureItem), the steps of how it works
 * (AboutStepItem), and two buttons, one to Explore and one to share an idea.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Store
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.ui.components.AppDestination
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.textMutedLight

/**
 * Built once at file level and shared by every call. Each entry holds an icon plus a Bengali and
 * an English title and description, and the screen shows them in list order.
 */
private val aboutFeatures = listOf(
    AboutFeatureItem(Icons.Default.Lightbulb, "ব্যবসার আইডিয়া", "Business Ideas", "৬৪ জেলার যাচাই করা আইডিয়া", "Verified ideas from all 64 districts"),
    AboutFeatureItem(Icons.Default.Store, "পাইকারি মোকাম", "Wholesale Hubs", "কোথা থেকে কিনবেন ও দর কত", "Where to buy and at what price"),
    AboutFeatureItem(Icons.Default.AutoAwesome, "এআই গাইড", "AI Guide", "বাজেট অনুযায়ী ব্যবসার পরিকল্পনা", "Business plans for your budget"),
    AboutFeatureItem(Icons.Default.Calculate, "লাভ হিসাব", "Profit Calculator", "প্রতি ইউনিটে লাভ ও মার্জিন", "Profit and margin per unit"),
    AboutFeatureItem(Icons.Default.BarChart, "অ্যানালিটিক্স", "Analytics", "বিভাগ, জেলা ও ক্যাটাগরির হিসাব", "Counts by division, district and category"),
    AboutFeatureItem(Icons.Default.Forum, "কমিউনিটি", "Community", "প্রশ্ন করুন, পরামর্শ নিন", "Ask questions, get advice")
)

/**
 * The step number text is shown unchanged in either language; only the title and description go
 * through pick.
 */
private val aboutSteps = listOf(
    AboutStepItem("১", Icons.Default.PersonAdd, "অ্যাকাউন্ট খুলুন", "Create an account", "ইমেইল বা গুগল দিয়ে", "With e-mail or Google"),
    AboutStepItem("২", Icons.Default.Search, "আইডিয়া খুঁজুন", "Find ideas", "জেলা ও ক্যাটাগরি দিয়ে ফিল্টার করুন", "Filter by district and category"),
    AboutStepItem("৩", Icons.Default.Share, "শেয়ার করুন", "Share", "নিজের মোকামের খবর শেয়ার করুন", "Share what you know of your market")
)

/** onNavigate receives EXPLORE or CREATE_POST; the caller decides whether sharing needs a sign-in. */
@Composable
fun AboutScreen(lang: AppLanguage, onNavigate: (AppDestination) -> Unit) {
    // Returns the Bengali text only for BN; any other value of AppLanguage gets the English text.
    fun pick(bn: String, en: String) = if (lang == AppLanguage.BN) bn else en
    // The whole page scrolls as one column, with 8dp between the heading texts, each feature row,
    // each step row and the two buttons.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The heading, subtitle and intro come from AppStrings for the current language, while the
        // feature and step texts are held in this file.
        Text(AppStrings.aboutUs(lang), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Text(AppStrings.get("bd_subtitle", lang), fontWeight = FontWeight.Bold, color = emeraldDark)
        Text(AppStrings.heroSubtitle(lang), fontSize = 13.sp)
        // One row per feature: the icon on the left, with the title and description stacked to its
        // right after 8dp of padding.
        aboutFeatures.forEach { f ->
            Row {
                // The icon is decorative, so its null description leaves screen readers with just
                // the title and description beside it.
                Icon(f.icon, contentDescription = null, tint = emeraldDark, modifier = Modifier.size(20.dp))
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    Text(pick(f.titleBn, f.titleEn), fontWeight = FontWeight.Bold)
                    // Descriptions are a smaller 12sp in the muted colour under the bold title.
                    Text(pick(f.descBn, f.descEn), fontSize = 12.sp, color = textMutedLight)
                }
            }
        }
        Text(AppStrings.howItWorks(lang), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Steps use the same row shape as the features, with the number placed before the icon.
        aboutSteps.forEach { s ->
            Row {
                // A fixed 20dp width for the number keeps the step icons lined up in one column.
                Text(s.number, fontWeight = FontWeight.ExtraBold, color = emeraldDark, modifier = Modifier.width(20.dp))
                Icon(s.icon, contentDescription = null, modifier = Modifier.size(20.dp))
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    Text(pick(s.titleBn, s.titleEn), fontWeight = FontWeight.Bold)
                    Text(pick(s.descBn, s.descEn), fontSize = 12.sp, color = textMutedLight)
                }
            }
        }
        // Explore comes first as a filled button and sharing follows as an outlined one; both take
        // the full width of the column.
        Button(onClick = { onNavigate(AppDestination.EXPLORE) }, modifier = Modifier.fillMaxWidth()) {
            Text(AppStrings.exploreIdeas(lang))
        }
        OutlinedButton(onClick = { onNavigate(AppDestination.CREATE_POST) }, modifier = Modifier.fillMaxWidth()) {
            // The share label is looked up in AppStrings by key, while the explore label has its
            // own accessor.
            Text(AppStrings.get("share_idea", lang))
        }
    }
}
