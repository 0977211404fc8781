/*
 * Declares the Retrofit contract for the app's backend. Each suspend method maps to one HTTP call
 * relative to the base URL the Retrofit instance is built with, and Retrofit generates the
 * implementation at runtime. Most calls that carry identity take the same optional group of
 * Authorization, Cookie and X-User-* headers, and Retrofit leaves out any header whose value is
 * null, so callers pass only what they hold. Every method returns Response<T>, so a non-2xx status
 * comes back as a value with isSuccessful false and an errorBody, while network or conversion
 * failures are thrown from the suspended call. Methods typed okhttp3.ResponseBody hand back the
 * raw body for the caller to parse and close; the rest are decoded into model classes by the
 * configured converter.
 */
package com.example.core.network

import com.example.core.model.AiAdvisorResponse
import com.example.core.model.AuthResponse
import com.example.core.model.BlogLikeResponse
import com.example.core.model.BlogsListResponse
import com.example.core.model.IdeasListResponse
import com.example.core.model.PostLikeResponse
import com.example.core.model.PostViewerStateResponse
import com.example.core.model.SingleBlogResponse
import com.example.core.model.SingleIdeaResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Implemented by a Retrofit proxy, so no member here has a body. Kotlin fills in default arguments
 * on the calling side before the proxy is reached, so an omitted argument is sent with its
 * declared default value. Only a nullable parameter whose value ends up null drops out of the
 * request.
 */
interface ApiService {

    /**
     * Signup, login and Google login share one shape: a string-to-string map body, no identity
     * headers and an AuthResponse result. Because the map is typed Map<String, String>, every
     * value must already be a string before the call.
     */
    @POST("auth/signup")
    suspend fun signup(@Body body: Map<String, String>): Response<AuthResponse>

    @POST("auth/login")
    suspend fun login(@Body body: Map<String, String>): Response<AuthResponse>

    @POST("auth/google")
    suspend fun loginWithGoogle(@Body body: Map<String, String>): Response<AuthResponse>

    /**
     * All five identity headers default to null, so getMeProfile() with no arguments sends a bare
     * GET auth/me carrying none of them.
     */
    @GET("auth/me")
    suspend fun getMeProfile(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null
    ): Response<AuthResponse>

    @PUT("auth/me")
    suspend fun syncAuthMe(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<AuthResponse>

    /**
     * Uses the singular blog/ prefix, while the comment, like, update and delete routes use
     * blogs/. The slug is percent-encoded as one path segment, so a slug "a/b" becomes blog/a%2Fb
     * rather than two segments.
     */
    @GET("blog/{slug}")
    suspend fun getBlogDetail(
        @Path("slug") slug: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * A null category is dropped from the query, so getBlogs() requests blogs?page=1&limit=50, and
     * getBlogs("x", 2) requests blogs?category=x&page=2&limit=50.
     */
    @GET("blogs")
    suspend fun getBlogs(
        @Query("category") category: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50
    ): Response<BlogsListResponse>

    /**
     * Sends no identity headers at all, unlike the blog detail call, so the server sees the same
     * request from every user.
     */
    @GET("blogs/{slug}/comments")
    suspend fun getBlogComments(
        @Path("slug") slug: String
    ): Response<okhttp3.ResponseBody>

    /**
     * X-Visitor-Id is non-nullable and so is always sent. The two user headers are added only when
     * they are non-null. The body is required, but an empty map is accepted by the type.
     */
    @POST("blog/{slug}/view")
    suspend fun recordBlogView(
        @Path("slug") slug: String,
        @Header("X-Visitor-Id") visitorId: String,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    @retrofit2.http.POST
    suspend fun recordBlogViewFallback(
        @Url url: String,
        @Header("X-Visitor-Id") visitorId: String,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    /**
     * Same headers as the POST fallback, but sent as a GET, so there is no body. Any view data
     * must travel in the url itself, query string included.
     */
    @retrofit2.http.GET
    suspend fun recordBlogViewGetFallback(
        @Url url: String,
        @Header("X-Visitor-Id") visitorId: String,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Adds X-User-Name to the identity headers; the comment's own fields go in the body map.
     */
    @POST("blogs/{slug}/comments")
    suspend fun addBlogComment(
        @Path("slug") slug: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    @DELETE("blogs/{slug}")
    suspend fun deleteBlog(
        @Path("slug") slug: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Targets the same blogs/{slug} path as deleteBlog, with PUT and a body of fields. The reply
     * is left raw rather than decoded.
     */
    @PUT("blogs/{slug}")
    suspend fun updateBlog(
        @Path("slug") slug: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    /**
     * The body defaults to an empty map, so the POST always carries a body even when the caller
     * passes nothing. The reply is decoded into BlogLikeResponse instead of being left raw.
     */
    @POST("blogs/{slug}/like")
    suspend fun toggleBlogLike(
        @Path("slug") slug: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, String> = emptyMap()
    ): Response<BlogLikeResponse>

    /**
     * Identical to createBlogPlural except for the path. This one posts to blog, that one to
     * blogs, and both decode a SingleBlogResponse from the same headers and body.
     */
    @POST("blog")
    suspend fun createBlog(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body blog: Map<String, @JvmSuppressWildcards Any?>
    ): Response<SingleBlogResponse>

    /**
     * Same parameters and result type as createBlog; only the collection path differs.
     */
    @POST("blogs")
    suspend fun createBlogPlural(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body blog: Map<String, @JvmSuppressWildcards Any?>
    ): Response<SingleBlogResponse>

    /**
     * Decoded as BlogsListResponse, the same type as the public getBlogs listing, but it takes no
     * category or paging parameters.
     */
    @GET("me/blogs")
    suspend fun getMyBlogs(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null
    ): Response<BlogsListResponse>

    /**
     * Like getMySavedPosts, this omits X-User-Name and returns the raw body for the caller to
     * parse.
     */
    @GET("me/bookmarks")
    suspend fun getMyBookmarks(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * filter is nullable with a default of "all". Omitting it sends filter=all, while passing null
     * explicitly drops the parameter. With every default the query is filter=all&page=1&limit=30.
     */
    @GET("me/notifications")
    suspend fun getMeNotifications(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Query("filter") filter: String? = "all",
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 30
    ): Response<okhttp3.ResponseBody>

    @GET("me/overview")
    suspend fun getMeOverview(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * A null status is left out of the query. The reply uses IdeasListResponse, the same type that
     * getPosts decodes.
     */
    @GET("me/posts")
    suspend fun getMyPosts(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Query("status") status: String? = null
    ): Response<IdeasListResponse>

    @GET("me/saved")
    suspend fun getMySavedPosts(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Takes no id or body; the only scoping is what the identity headers provide.
     */
    @POST("me/notifications/read-all")
    suspend fun markAllServerNotificationsRead(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * The notification id is percent-encoded as a single segment between notifications/ and /read.
     */
    @POST("me/notifications/{id}/read")
    suspend fun markServerNotificationRead(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * A bodiless DELETE on a fixed path; identity travels only through the headers.
     */
    @DELETE("me/notifications/clear")
    suspend fun clearServerNotifications(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Sits under notifications/ rather than me/, yet takes the same identity headers as the me/
     * calls.
     */
    @GET("notifications/unread-count")
    suspend fun getUnreadNotificationCount(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Decodes its reply as AuthResponse, the type the auth calls use, so a profile update and a
     * login produce the same model.
     */
    @PUT("me/profile")
    suspend fun updateProfile(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<AuthResponse>

    /**
     * Every identity header is optional, so the profile can be requested with none of them.
     */
    @GET("users/{id}/public")
    suspend fun getPublicUserProfile(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Carries no headers. The body must be an all-string map, so numeric fields have to be turned
     * into strings first.
     */
    @POST("analytics/track")
    suspend fun trackVisitor(@Body body: Map<String, String>): Response<okhttp3.ResponseBody>

    /**
     * Takes no parameters; getTopDistricts and getStatsAnalysis both return the raw body.
     */
    @GET("stats/top-districts")
    suspend fun getTopDistricts(): Response<okhttp3.ResponseBody>

    @GET("stats/analysis")
    suspend fun getStatsAnalysis(): Response<okhttp3.ResponseBody>

    /**
     * Returns the raw body, while getAiAdvisorSuggestions on advisor/suggest decodes a typed
     * AiAdvisorResponse.
     */
    @POST("chat")
    suspend fun chatWithAdvisor(
        @Body body: Map<String, String>
    ): Response<okhttp3.ResponseBody>

    /**
     * Each null filter is omitted. For example, getPosts(district = "x") requests
     * posts?district=x&page=1&limit=50, with the query names in parameter order.
     */
    @GET("posts")
    suspend fun getPosts(
        @Query("category") category: String? = null,
        @Query("division") division: String? = null,
        @Query("district") district: String? = null,
        @Query("search") search: String? = null,
        @Query("sort") sort: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50
    ): Response<IdeasListResponse>

    /**
     * Sends no identity headers. State that depends on the viewer is fetched separately through
     * getPostViewerState on posts/{id}/me.
     */
    @GET("posts/{id}")
    suspend fun getPostDetail(@Path("id") id: String): Response<okhttp3.ResponseBody>

    /**
     * The only post read that sends identity headers. Its reply is decoded into
     * PostViewerStateResponse.
     */
    @GET("posts/{id}/me")
    suspend fun getPostViewerState(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<PostViewerStateResponse>

    /**
     * Same header and body shape as recordBlogView, using a post id in place of a slug.
     */
    @POST("posts/{id}/view")
    suspend fun recordPostView(
        @Path("id") id: String,
        @Header("X-Visitor-Id") visitorId: String,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    @retrofit2.http.POST
    suspend fun recordPostViewFallback(
        @Url url: String,
        @Header("X-Visitor-Id") visitorId: String,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    /**
     * The GET variant sends no body, so anything the server needs must be carried in the url.
     */
    @retrofit2.http.GET
    suspend fun recordPostViewGetFallback(
        @Url url: String,
        @Header("X-Visitor-Id") visitorId: String,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Reads comments without any identity headers, matching getBlogComments.
     */
    @GET("posts/{id}/comments")
    suspend fun getPostComments(@Path("id") id: String): Response<okhttp3.ResponseBody>

    /**
     * Same header set and body type as addBlogComment, under posts/ and keyed by post id.
     */
    @POST("posts/{id}/comments")
    suspend fun addPostComment(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    /**
     * Comment likes are addressed by comment id alone, not nested under a post or blog. The empty
     * default body keeps the POST from going out bodiless.
     */
    @POST("comments/{commentId}/like")
    suspend fun toggleCommentLike(
        @Path("commentId") commentId: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, String> = emptyMap()
    ): Response<okhttp3.ResponseBody>

    /**
     * A bodiless DELETE addressed by comment id alone.
     */
    @DELETE("comments/{commentId}")
    suspend fun deleteComment(
        @Path("commentId") commentId: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Like and dislike share the PostLikeResponse reply type and the empty default body; only the
     * final path segment differs.
     */
    @POST("posts/{id}/like")
    suspend fun togglePostLike(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, String> = emptyMap()
    ): Response<PostLikeResponse>

    /**
     * Same as togglePostLike except that it posts to the dislike segment.
     */
    @POST("posts/{id}/dislike")
    suspend fun togglePostDislike(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, String> = emptyMap()
    ): Response<PostLikeResponse>

    /**
     * Follows the same toggle pattern with an empty default body, but leaves the reply raw.
     */
    @POST("users/{id}/follow")
    suspend fun toggleFollowUser(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, String> = emptyMap()
    ): Response<okhttp3.ResponseBody>

    /**
     * Unlike the other toggles, the default empty body is typed Map<String, Any?>, so callers may
     * add non-string or null values.
     */
    @POST("posts/{id}/save")
    suspend fun togglePostSave(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?> = emptyMap()
    ): Response<okhttp3.ResponseBody>

    /**
     * The only call that also sends X-User-District and X-User-Division. Like the other headers,
     * each is dropped when null.
     */
    @POST("posts")
    suspend fun createPost(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Header("X-User-District") userDistrict: String? = null,
        @Header("X-User-Division") userDivision: String? = null,
        @Body post: Map<String, @JvmSuppressWildcards Any?>
    ): Response<SingleIdeaResponse>

    /**
     * Decodes nothing, even though createPost decodes a SingleIdeaResponse; the caller parses the
     * raw update reply.
     */
    @PUT("posts/{id}")
    suspend fun updatePost(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    /**
     * A bodiless DELETE; the post id and the identity headers are all the server receives.
     */
    @DELETE("posts/{id}")
    suspend fun deletePost(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null
    ): Response<okhttp3.ResponseBody>

    /**
     * Sends no identity headers; the body map can hold values of any type, including null.
     */
    @POST("advisor/suggest")
    suspend fun getAiAdvisorSuggestions(
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<AiAdvisorResponse>

    /**
     * Each null filter is left out, so getCommunityQuestions() requests
     * community/questions?page=1&limit=50.
     */
    @GET("community/questions")
    suspend fun getCommunityQuestions(
        @Query("search") search: String? = null,
        @Query("district") district: String? = null,
        @Query("category") category: String? = null,
        @Query("sort") sort: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 50
    ): Response<okhttp3.ResponseBody>

    /**
     * Reads a question without identity headers.
     */
    @GET("community/questions/{id}")
    suspend fun getCommunityQuestionDetail(@Path("id") id: String): Response<okhttp3.ResponseBody>

    /**
     * The body map holds the question's fields; identity goes only in headers.
     */
    @POST("community/questions")
    suspend fun createCommunityQuestion(
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    /**
     * The question id is encoded into the path, and the answer fields go in the body.
     */
    @POST("community/questions/{id}/answers")
    suspend fun addCommunityAnswer(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    /**
     * Leaves out X-User-Name, unlike the other toggles, and defaults to an empty string map body.
     */
    @POST("community/questions/{id}/upvote")
    suspend fun upvoteCommunityQuestion(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Body body: Map<String, String> = emptyMap()
    ): Response<okhttp3.ResponseBody>

    /**
     * Same identity headers as createCommunityQuestion, plus the question id in the path.
     */
    @PUT("community/questions/{id}")
    suspend fun updateCommunityQuestion(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<okhttp3.ResponseBody>

    @HTTP(method = "DELETE", path = "community/questions/{id}", hasBody = true)
    suspend fun deleteCommunityQuestion(
        @Path("id") id: String,
        @Header("Authorization") token: String? = null,
        @Header("Cookie") cookie: String? = null,
        @Header("X-User-Id") userId: String? = null,
        @Header("X-User-Email") userEmail: String? = null,
        @Header("X-User-Name") userName: String? = null,
        @Body body: Map<String, String>
    ): Response<okhttp3.ResponseBody>
}

/**
 * Turns a non-blank string into a trimmed, URL-encoded header value; null or blank input gives
 * null.
 */
fun String?.safeHeader(): String? {
    if (this.isNullOrBlank()) return null
    return try {
        java.net.URLEncoder.encode(this.trim(), "UTF-8").replace("+", "%20")
    } catch (e: Exception) {
        this.filter { it.code in 32..126 }
    }
}
