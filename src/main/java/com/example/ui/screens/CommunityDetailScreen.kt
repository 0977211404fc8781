/*
 * One community question with all its answers and a field to answer it. A signed-out user who
 * tries to answer is sent to sign in. Upvote and answer go up through suspend callbacks, and the
 * caller passes the updated question back in.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.localization.AppLanguage
import com.example.core.model.CommunityQuestion
import com.example.core.model.UserProfile
import com.example.ui.theme.emeraldDark

import kotlinx.coroutines.launch

@Composable
fun CommunityDetailScreen(
    question: CommunityQuestion,
    lang: AppLanguage,
    currentUser: UserProfile?,
    isUpvoted: Boolean,
    onBack: () -> Unit,
    onUpvote: suspend () -> Unit,
    onAddAnswer: suspend (String) -> Unit,
    onAuthorClick: (String, String, String?) -> Unit,
    onRequireAuth: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val isBn = lang == AppLanguage.BN
    val answerText = remember { mutableStateOf("") }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        contentPadding = PaddingValues(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            TextButton(onClick = onBack) { Text(if (isBn) "← কমিউনিটি প্রশ্নোত্তর" else "← Community Q&A") }
            Card(modifier = Modifier.fillMaxWidth()) {
                QuestionContent(question, lang, isUpvoted, descLines = Int.MAX_VALUE, onAuthorClick = onAuthorClick) {
                    scope.launch { onUpvote() }
                }
            }
            Text(
                (if (isBn) "উত্তর" else "Answers") + " (${question.effectiveAnswersCount})",
                fontWeight = FontWeight.Bold, fontSize = 16.sp, modifier = Modifier.padding(top = 8.dp)
            )
        }
        items(question.answers) { a ->
            Card(modifier = Modifier.fillMaxWidth()) { CommunityAnswerContent(onAuthorClick, a) }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    answerText.value, { answerText.value = it },
                    placeholder = { Text(if (isBn) "আপনার পরামর্শ লিখুন..." else "Write your answer...") },
                    modifier = Modifier.weight(1f)
                )
                IconButton(
                    enabled = answerText.value.isNotBlank(),
                    onClick = {
                        if (currentUser == null) {
                            onRequireAuth()
                        } else {
                            val toSend = answerText.value.trim()
                            answerText.value = ""
                            scope.launch { onAddAnswer(toSend) }
                        }
                    }
                ) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send Answer", tint = emeraldDark) }
            }
        }
    }
}
