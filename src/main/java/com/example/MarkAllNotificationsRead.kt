/*
 * Asks the repository to mark all notifications read, without suspending.
 */
package com.example

fun MainActivity.markAllNotificationsRead() {
    repository.markAllNotificationsAsRead()
}
