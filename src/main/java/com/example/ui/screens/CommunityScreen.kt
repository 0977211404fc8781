/*
 * The community questions: one card per question with its category, district, budget, author,
 * upvotes, answer count and views, and a form to ask a new one. A signed-out user who asks is
 * sent to sign in instead. A tap on a card opens the question; the caller owns the list and the
 * upvoted ids.
 */
package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.outlined.ThumbUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.localization.AppStrings
import com.example.core.model.CommunityQuestion
import com.example.core.model.UserProfile
import com.example.ui.components.AuthorAvatar
import com.example.ui.theme.emeraldDark
import com.example.ui.theme.textMutedLight

import kotlinx.coroutines.launch

/**
 * onCreateQuestion throws when the question cannot be made (signed out, blocked, no result); the
 * form then stays open with its text.
 */
@Composable
fun CommunityScreen(
    questions: List<CommunityQuestion>,
    lang: AppLanguage,
    currentUser: UserProfile?,
    upvotedQuestionIds: Set<String>,
    onQuestionClick: (CommunityQuestion) -> Unit,
    onUpvote: suspend (String) -> Unit,
    onCreateQuestion: suspend (title: String, desc: String, district: String, budget: Double, category: String) -> CommunityQuestion,
    onAuthorClick: (String, String, String?) -> Unit,
    onBack: () -> Unit,
    onRequireAuth: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val isBn = lang == AppLanguage.BN
    val showForm = remember { mutableStateOf(false) }
    val title = remember { mutableStateOf("") }
    val desc = remember { mutableStateOf("") }
    val district = remember { mutableStateOf("") }
    val budget = remember { mutableStateOf("") }
    val category = remember { mutableStateOf("") }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            TextButton(onClick = onBack) { Text("← " + AppStrings.home(lang)) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(if (isBn) "কমিউনিটি প্রশ্নোত্তর" else "Community Q&A", fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Button(onClick = { if (currentUser == null) onRequireAuth() else showForm.value = !showForm.value }) {
                    Text(if (isBn) "প্রশ্ন করুন" else "Ask a Question")
                }
            }
            if (showForm.value) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    OutlinedTextField(title.value, { title.value = it }, label = { Text(if (isBn) "শিরোনাম" else "Title") }, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(desc.value, { desc.value = it }, label = { Text(if (isBn) "বিস্তারিত" else "Description") }, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(district.value, { district.value = it }, label = { Text(if (isBn) "জেলা" else "District") }, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(
                        budget.value, { budget.value = it }, label = { Text(if (isBn) "বাজেট (৳)" else "Budget (৳)") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth()
                    )
                    OutlinedTextField(category.value, { category.value = it }, label = { Text(if (isBn) "ক্যাটাগরি" else "Category") }, modifier = Modifier.fillMaxWidth())
                    Button(
                        enabled = title.value.isNotBlank() && desc.value.isNotBlank(),
                        onClick = {
                            scope.launch {
                                runCatching {
                                    onCreateQuestion(title.value, desc.value, district.value, budget.value.toDoubleOrNull() ?: 0.0, category.value)
                                }.onSuccess {
                                    title.value = ""; desc.value = ""; district.value = ""; budget.value = ""; category.value = ""
                                    showForm.value = false
                                }
                            }
                        }
                    ) { Text(if (isBn) "প্রশ্ন পোস্ট করুন" else "Post Question") }
                }
            }
        }
        items(questions, key = { it.displayId }) { q ->
            Card(modifier = Modifier.fillMaxWidth().clickable { onQuestionClick(q) }) {
                QuestionContent(q, lang, q.displayId in upvotedQuestionIds, descLines = 3, onAuthorClick = onAuthorClick) {
                    scope.launch { onUpvote(q.displayId) }
                }
            }
        }
    }
}

/**
 * The body of a question card, shared with the question's detail screen: author, title,
 * description, tags, budget and the upvote, answer and view counts.
 */
@Composable
internal fun QuestionContent(
    q: CommunityQuestion,
    lang: AppLanguage,
    isUpvoted: Boolean,
    descLines: Int,
    onAuthorClick: (String, String, String?) -> Unit,
    onUpvote: () -> Unit
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            modifier = Modifier.clickable { onAuthorClick(q.effectiveAuthorId, q.authorDisplayName, q.authorDisplayAvatar) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            AuthorAvatar(q.authorDisplayName, q.authorDisplayAvatar, 28.dp, 12.sp)
            Spacer(Modifier.width(8.dp))
            Text(q.authorDisplayName, fontWeight = FontWeight.Bold, fontSize = 12.sp)
            Spacer(Modifier.width(8.dp))
            Text(q.createdAt, color = textMutedLight, fontSize = 10.sp)
        }
        Text(q.title, fontWeight = FontWeight.Bold, fontSize = 15.sp, modifier = Modifier.padding(top = 6.dp))
        Text(q.description, fontSize = 13.sp, maxLines = descLines, overflow = TextOverflow.Ellipsis)
        Text(
            "${AppStrings.translateCategory(q.category, lang)} · ${AppStrings.translateDistrict(q.district, lang)} · ৳${q.budget.toLong()}",
            color = emeraldDark, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp)
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onUpvote) {
                Icon(if (isUpvoted) Icons.Filled.ThumbUp else Icons.Outlined.ThumbUp, contentDescription = "Upvote", tint = emeraldDark)
            }
            Text("${q.upvotes}", fontSize = 12.sp)
            Text(
                "   💬 ${q.effectiveAnswersCount}   👁 ${q.views}",
                color = textMutedLight, fontSize = 12.sp
            )
        }
    }
}
