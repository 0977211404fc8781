/*
 * Market analytics computed from the loaded ideas and blogs: totals, bars of ideas by division,
 * district and category, posts per month, average wholesale and retail prices per month, the top
 * contributors, and the district ranking, whose rows filter Explore to that district.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.data.SampleData
import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.BlogItem
import com.example.core.model.SourcingIdea
import com.example.ui.components.AppDestination
import com.example.ui.theme.amberAccent
import com.example.ui.theme.emeraldDark

/**
 * Category bars take these five colours in turn, so the sixth category reuses the first colour.
 */
private val chartColors = listOf(emeraldDark, Color(0xFF0284C7), amberAccent, Color(0xFFDB2777), Color(0xFF7C3AED))

/** One labelled bar whose length is count over max. */
@Composable
private fun CountBar(label: String, count: Int, max: Int, color: Color) {
    // The label has a fixed 150dp width, and the bar takes the rest of the row.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("$label: $count", fontSize = 12.sp, modifier = Modifier.width(150.dp))
        Box(modifier = Modifier.weight(1f).height(10.dp)) {
            // The bar fills count/max of its slot: a count of 3 with a max of 12 gives a quarter.
            // A max of 0 gives an empty bar instead of a division by zero.
            Box(modifier = Modifier.fillMaxWidth(if (max > 0) count.toFloat() / max else 0f).fillMaxHeight().background(color))
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 12.dp))
}

@Composable
fun AnalyticsScreen(
    ideas: List<SourcingIdea>,
    blogs: List<BlogItem>,
    lang: AppLanguage,
    onDistrictFilter: (String) -> Unit,
    onNavigate: (AppDestination) -> Unit
) {
    // Starts false, so the ranking shows ten rows until the view-all button sets it.
    val showAllDistrictsModal = remember { mutableStateOf(false) }
    val bn = AppLanguage.BN
    val en = AppLanguage.EN
    // Ideas with a blank division are left out, and the rest are grouped by the raw division
    // value. Each group becomes one item carrying both translations, with the largest count first.
    val divisions = ideas.filter { it.division.isNotBlank() }.groupBy { it.division }
        .map { (d, l) -> DivisionChartItem(AppStrings.translateDivision(d, bn), AppStrings.translateDivision(d, en), l.size) }
        .sortedByDescending { it.count }
    // Districts are built the same way, and the size of this list also gives the district count in
    // the summary line.
    val districts = ideas.filter { it.district.isNotBlank() }.groupBy { it.district }
        .map { (d, l) -> DistrictBarItem(AppStrings.translateDistrict(d, bn), AppStrings.translateDistrict(d, en), l.size) }
        .sortedByDescending { it.count }
    // Categories are sorted by idea count before indexing, so colours are handed out by rank.
    val categories = ideas.filter { it.category.isNotBlank() }.groupBy { it.category }.entries
        .sortedByDescending { it.value.size }
        .mapIndexed { i, (c, l) ->
            CategoryChartItem(AppStrings.translateCategory(c, bn), AppStrings.translateCategory(c, en), l.size, chartColors[i % chartColors.size], Icons.Default.Category)
        }
    // Months are the first seven characters of each post's date, e.g. "2026-10".
    val growth = (ideas.map { it.createdAt } + blogs.map { it.displayDate }).groupBy { it.take(7) }
        .toSortedMap().map { (m, l) -> GrowthPoint(m, m, l.size) }
    // Groups all ideas, blank or not, by the same month prefix, sorted by key as text. Wholesale
    // and retail prices are averaged per month and truncated to whole numbers; each group holds at
    // least one idea, so the average is always defined.
    val priceTrend = ideas.groupBy { it.createdAt.take(7) }.toSortedMap().map { (m, l) ->
        PriceTrendPoint(m, m, l.map { it.wholesalePrice }.average().toInt(), l.map { it.retailPrice }.average().toInt())
    }
    // Ideas are grouped by author display name, so two authors with the same name count as one.
    // The five largest groups get ranks 1 to 5, and the name fills both language slots.
    val contributors = ideas.groupBy { it.authorDisplayName }.entries.sortedByDescending { it.value.size }.take(5)
        .mapIndexed { i, (name, l) -> ContributorItem(i + 1, name, name, l.size) }
    // The ranking comes from SampleData, not from the loaded ideas.
    val rankings = SampleData.getDistrictRankings()
    // The empty check avoids averaging an empty list, which would give NaN. With ideas present,
    // the mean margin shows to one decimal, so 12.345 shows as "12.3".
    val avgMargin = "%.1f".format(if (ideas.isEmpty()) 0.0 else ideas.map { it.calculatedMarginPercent }.average())
    // Picks Bengali only for BN and English otherwise.
    fun name(bnText: String, enText: String) = if (lang == AppLanguage.BN) bnText else enText

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(AppStrings.analytics(lang), fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        Text(
            name(
                "আইডিয়া ${ideas.size} • ব্লগ ${blogs.size} • জেলা ${districts.size} • গড় লাভ $avgMargin%",
                "Ideas ${ideas.size} • Blogs ${blogs.size} • Districts ${districts.size} • Avg. margin $avgMargin%"
            ),
            fontSize = 12.sp
        )

        SectionTitle(name("বিভাগ অনুযায়ী আইডিয়া", "Ideas by Division"))
        // These lists are sorted in descending order, so the first count is the largest and its
        // bar spans the full width. first() runs only inside forEach, so an empty list never
        // reaches it.
        divisions.forEach { CountBar(name(it.nameBn, it.nameEn), it.count, divisions.first().count, emeraldDark) }
        SectionTitle(name("শীর্ষ জেলা", "Top Districts"))
        // Only the top ten districts get bars, though the summary line counts them all.
        districts.take(10).forEach { CountBar(name(it.nameBn, it.nameEn), it.count, districts.first().count, Color(0xFF0284C7)) }
        SectionTitle(name("ক্যাটাগরি অনুযায়ী", "By Category"))
        categories.forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(item.icon, contentDescription = null, tint = item.color, modifier = Modifier.size(16.dp))
                // The max is the first category's count, since categories are sorted by count.
                CountBar(name(item.nameBn, item.nameEn), item.count, categories.first().count, item.color)
            }
        }
        SectionTitle(name("মাসিক পোস্ট", "Posts per Month"))
        // Growth is in month order, not count order, so the largest count has to be searched for.
        growth.forEach { CountBar(name(it.monthBn, it.monthEn), it.posts, growth.maxOf { g -> g.posts }, emeraldDark) }
        SectionTitle(name("পাইকারি বনাম খুচরা দর", "Wholesale vs Retail"))
        priceTrend.forEach {
            // Each month shows the average wholesale price and then the average retail price, such
            // as ৳120 → ৳150.
            Text("${name(it.monthBn, it.monthEn)}: ৳${it.wholesale} → ৳${it.retail}", fontSize = 12.sp)
        }
        SectionTitle(name("শীর্ষ অবদানকারী", "Top Contributors"))
        contributors.forEach { Text("${it.rank}. ${name(it.nameBn, it.nameEn)} (${it.posts})", fontSize = 12.sp) }

        SectionTitle(name("জেলা র‍্যাংকিং", "District Ranking"))
        (if (showAllDistrictsModal.value) rankings else rankings.take(10)).forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth()
                    .clickable(onClick = DistrictRankingClick(onDistrictFilter, item, onNavigate, showAllDistrictsModal))
                    .padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The fire mark appears only for districts flagged as top trending.
                Text(
                    "${item.rank}. ${AppStrings.translateDistrict(item.name, lang)}${if (item.isTopTrending) " 🔥" else ""}",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The post count and specialty sit at the right end of the row, after 8dp of
                // padding.
                Text("${item.postCount} • ${item.specialty}", fontSize = 11.sp, modifier = Modifier.padding(start = 8.dp))
            }
        }
        // Shown only while the list is collapsed and only when there are more than ten rankings.
        if (!showAllDistrictsModal.value && rankings.size > 10) {
            TextButton(onClick = { showAllDistrictsModal.value = true }) { Text(AppStrings.viewAll(lang)) }
        }
    }
}
