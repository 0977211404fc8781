/*
 * Thin MainActivity extension that runs the repository's setup step.
 */
package com.example

internal suspend fun MainActivity.initializeRepository() {
    repository.initialize()
}
