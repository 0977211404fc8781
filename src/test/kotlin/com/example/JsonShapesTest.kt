/*
 * Feeds JsonResponseParser sample replies in the shapes it accepts and checks what comes out:
 * comments bare or wrapped with replies nested, idea details that fall back to an existing idea,
 * saved posts given in mixed forms, and notifications with their types, targets and read flags.
 */
package com.example

import com.example.core.model.NotificationType
import com.example.core.model.SourcingIdea
import com.example.core.network.JsonResponseParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reply shapes JsonResponseParser accepts (org.json needs Robolectric's android.jar). */
@RunWith(RobolectricTestRunner::class)
class JsonShapesTest {
    @Test
    fun commentsComeBareOrWrappedAndFlatRepliesNestUnderTheirParent() {
        // The second entry is a reply, marked by parentId and carrying its text under content
        // instead of text.
        val flat = """[{"id":"c1","text":"top","author":{"id":"u1","name":"A"}},{"id":"c2","parentId":"c1","content":"re"}]"""
        val bare = JsonResponseParser.parseComments(flat)
        // Only top-level comments are returned; the reply sits under its parent.
        assertEquals(listOf("c1"), bare.map { it.displayId })
        assertEquals("re", bare[0].replies.single().displayContent)
        assertEquals("A", bare[0].displayAuthor)
        // An empty data array doesn't hide the comments held under post.
        assertEquals(listOf("c1"), JsonResponseParser.parseComments("""{"data":[],"post":{"comments":$flat}}""").map { it.displayId })
        // A reply carrying both a new comment and the full list yields both.
        val (single, list) = JsonResponseParser.parseSingleCommentAndList("""{"comment":{"id":"c3","text":"new"},"comments":$flat}""")
        assertEquals("c3", single?.displayId)
        assertEquals(1, list.size)
        // Text that isn't JSON gives an empty list instead of an exception.
        assertEquals(emptyList<Any>(), JsonResponseParser.parseComments("not json"))
    }

    @Test
    fun ideaDetailUnwrapsThePostAndKeepsTheExistingIdeaOnABadReply() {
        val existing = SourcingIdea(id = "p1", title = "old", image = "http://x/i.png")
        // An empty or HTML reply returns the very same existing instance, not a copy.
        assertSame(existing, JsonResponseParser.parseIdeaDetail("", existing).first)
        assertSame(existing, JsonResponseParser.parseIdeaDetail("<html>", existing).first)
        val (idea, comments) = JsonResponseParser.parseIdeaDetail(
            """{"post":{"id":"p1","title":"new","author":{"id":"u9","name":"N"},"comments":[{"id":"c1","text":"hi"}]}}""", existing
        )
        assertEquals("new", idea?.title)
        assertEquals("u9", idea?.effectiveAuthorId)
        // The reply has no image, so the one from the existing idea is kept.
        assertEquals("http://x/i.png", idea?.rawBestImage)
        assertEquals(listOf("c1"), comments.map { it.displayId })
    }

    @Test
    fun savedPostsAreReadFromIdsWrappedObjectsAndTheNestedOverview() {
        // Ids come from a bare string, a wrapped post, a postId object and the overview's
        // bookmarks. Only the wrapped post has enough to build an idea, and "a" given twice is
        // compared as a set.
        val (ids, ideas) = JsonResponseParser.parseSavedPostsResponse(
            """{"savedPosts":["a",{"post":{"id":"b","title":"B"}},{"postId":"c"}],"overview":{"bookmarks":["d","a"]}}"""
        )
        assertEquals(setOf("a", "b", "c", "d"), ids.toSet())
        assertEquals(listOf("b"), ideas.map { it.displayId })
    }

    @Test
    fun notificationTypesTargetsAndEmptyMessages() {
        val list = JsonResponseParser.parseNotificationsResponse(
            """{"notifications":[{"id":"n1","type":"FOLLOWING_POST","message":"m","postId":"p1","isRead":true},
            {"id":"n2","type":"comment_like","message":"m","link":"/blog/s1"},{"id":"n3","type":"LIKE","message":""}]}"""
        )
        // n3 has an empty message and is dropped.
        assertEquals(listOf("n1", "n2"), list.map { it.id })
        // The lowercase comment_like is read as LIKE.
        assertEquals(listOf(NotificationType.FOLLOWING_POST, NotificationType.LIKE), list.map { it.type })
        assertEquals("p1", list[0].targetIdeaId)
        // The blog slug is taken from the link path /blog/s1.
        assertEquals("s1", list[1].targetBlogSlug)
        // A missing isRead reads as false.
        assertEquals(listOf(true, false), list.map { it.isRead })
    }
}
