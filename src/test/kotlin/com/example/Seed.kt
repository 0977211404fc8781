/*
 * Creates test data on the backend over plain HTTP with bearer tokens. call sends an optional JSON
 * body built from pairs and parses any reply as JSON. user signs up a unique account. idea posts
 * an idea, then sets its status with the lazily created admin.
 */
package com.example

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** Seeds the backend stand-in over HTTP as other users would: accounts, approved ideas, follows. */
object Seed {
    class User(val token: String, val id: String, val email: String, val name: String)

    /**
     * A null token sends no Authorization header; with no pairs there is no body and no
     * Content-Type.
     */
    fun call(method: String, path: String, token: String?, vararg body: Pair<String, Any?>): JSONObject {
        val c = URL(TestBackend.stub.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body.isNotEmpty()) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(JSONObject(body.toMap()).toString().toByteArray()) }
        }
        /**
         * Error bodies are parsed too, so callers get the backend's error object instead of an
         * exception.
         */
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText())
    }

    fun user(name: String, admin: Boolean = false): User {
        // nanoTime keeps each address unique, so two calls with one name give two accounts.
        val email = "${name.lowercase()}.${System.nanoTime()}@example.com"
        if (admin) TestBackend.stub.adminEmails.add(email)
        val r = call("POST", "auth/signup", null, "name" to name, "email" to email, "password" to "secret1")
        return User(r.getString("token"), r.getJSONObject("user").getString("id"), email, name)
    }

    val admin by lazy { user("Admin", admin = true) }

    /** An idea by owner, approved by the admin unless a status is given; returns its id. */
    fun idea(owner: User, title: String, status: String = "approved", vararg fields: Pair<String, Any?>): String {
        val id = call("POST", "posts", owner.token, "title" to title, *fields).getString("id")
        // The rejection reason is sent with every status, approved included.
        call("PUT", "posts/$id", admin.token, "status" to status, "rejectionReason" to "ছবি অস্পষ্ট")
        return id
    }
}
