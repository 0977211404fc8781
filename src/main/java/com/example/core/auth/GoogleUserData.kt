package com.example.core.auth

/**
 * Google 사용자 고유 정보 데이터 클래스
 */
data class GoogleUserData(
    val email: String,
    val name: String,
    val avatar: String,
    val uid: String,
)
