/*
 * BackendStub: a stand-in for the app's own REST backend (the /api/v1/ API that
 * core/network/ApiService.kt calls), kept entirely in memory, for runs and tests on this machine.
 * It uses only the JDK (com.sun.net.httpserver plus the small JSON reader/writer at the end of this
 * file), binds 127.0.0.1 only, and computes every reply from what earlier calls stored.
 *
 * Start alone: java stubs/BackendStub.java [port]   (default 8080; prints the base URL)
 * Settings: -Dstub.admins=a@x,b@y  -Dstub.blocked=c@z  -Dstub.blockedReason=text
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public final class BackendStub {
    private static final String PREFIX = "/api/v1/";
    private static final String DEFAULT_BLOCK_REASON =
            "আপনার অ্যাকাউন্টটি অ্যাডমিন দ্বারা সাময়িকভাবে ব্লক বা রেস্ট্রিক্ট করা হয়েছে।";

    /** E-mails (any case) that get role "admin". */
    public final Set<String> adminEmails = ConcurrentHashMap.newKeySet();
    /** E-mails (any case) refused with 403 {"isBlocked":true,...} on login and on writes. */
    public final Set<String> blockedEmails = ConcurrentHashMap.newKeySet();
    /** The message sent with every block refusal and shown as the user's restrictedReason. */
    public volatile String blockedReason = DEFAULT_BLOCK_REASON;

    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    // All state below is guarded by `this`: every handler runs inside synchronized (this).
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // token -> user id
    private final Map<String, Idea> ideas = new LinkedHashMap<>();
    private final Map<String, Blog> blogs = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Question> questions = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();

    // ------------------------------------------------------------------ stored records

    private static final class User {
        String id, name, email, salt, passwordHash, district, division, bio = "", area = "", phone = "",
                avatar = "", createdAt;
        final Set<String> saved = new LinkedHashSet<>();     // idea ids
        final Set<String> following = new LinkedHashSet<>(); // user ids
    }

    /** What ideas, blogs and questions share: owner, moderation state, likes and distinct viewers. */
    private abstract static class Item {
        String id, ownerId, status = "pending", rejectionReason, createdAt, updatedAt, title = "", category = "";
        long seq;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> viewers = new LinkedHashSet<>();
    }

    private static final class Idea extends Item {
        String district = "", division = "", area = "", exactLocation = "", unit = "প্রতি পিস", description = "",
                image = "", supplierPhone, supplierWhatsApp; // null = not given, left out of replies
        double wMin, wMax, rMin, rMax;
        List<String> images = new ArrayList<>(), tags = new ArrayList<>();
        final Set<String> dislikes = new LinkedHashSet<>();
    }

    private static final class Blog extends Item {
        String slug, excerpt = "", content = "", coverImage = "", authorTitle, publishedAt;
        boolean pinned;
        int pinOrder;
    }

    /** A comment or reply (parentId) on an idea (kind "post") or a blog (kind "blog"); kept in posting order. */
    private record Comment(String id, String kind, String itemId, String parentId, String authorId, String text,
                           String createdAt, Set<String> likes) {}

    /** A community question: its owner is the asker and its likes are the upvotes. */
    private static final class Question extends Item {
        String description, district;
        double budget;
        List<String> tags = new ArrayList<>();
        final List<Answer> answers = new ArrayList<>();
    }

    private record Answer(String id, String authorId, String content, String createdAt) {}

    private static final class Note {
        final String id, userId, actorId, type, title, message, targetKey, targetValue, createdAt;
        final long seq;
        boolean read;

        Note(String id, long seq, String userId, String actorId, String type, String title, String message,
             String targetKey, String targetValue) {
            this.id = id; this.seq = seq; this.userId = userId; this.actorId = actorId; this.type = type;
            this.title = title; this.message = message; this.targetKey = targetKey; this.targetValue = targetValue;
            this.createdAt = now();
        }
    }

    // ------------------------------------------------------------------ lifecycle

    private BackendStub(int port) throws IOException {
        adminEmails.add("admin@example.com");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        registerRoutes();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendStub start(int port) {
        try {
            BackendStub stub = new BackendStub(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + PREFIX; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (System.getProperty("stub.admins") != null) stub.adminEmails.clear();
        stub.adminEmails.addAll(commaList(System.getProperty("stub.admins", "")));
        stub.blockedEmails.addAll(commaList(System.getProperty("stub.blocked", "")));
        stub.blockedReason = or(System.getProperty("stub.blockedReason"), stub.blockedReason);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println(stub.baseUrl());
    }

    private static List<String> commaList(String s) {
        return List.of(s.split(",")).stream().filter(p -> !p.isBlank()).map(p -> p.trim().toLowerCase(Locale.ROOT)).toList();
    }

    // ------------------------------------------------------------------ routes

    private void registerRoutes() {
        route("POST", "auth/signup", this::signup);
        route("POST", "auth/login", this::login);
        route("POST", "auth/google", this::googleLogin);
        route("GET", "auth/me", r -> map("success", true, "user", userJson(need(r))));
        route("PUT", "auth/me", this::updateProfile);
        route("PUT", "me/profile", this::updateProfile);

        route("GET", "posts", this::listPosts);
        route("POST", "posts", this::createPost);
        route("GET", "posts/*", r -> map("success", true, "post", ideaJson(visibleIdea(r, r.p(0)), viewer(r), true)));
        route("PUT", "posts/*", this::updatePost);
        route("DELETE", "posts/*", r -> deleteItem(r, ideas.get(r.p(0))));
        route("GET", "posts/*/me", this::postViewerState);
        route("POST", "posts/*/view", r -> view(r, visibleIdea(r, r.p(0))));
        route("POST", "posts/*/like", r -> react(r, true));
        route("POST", "posts/*/dislike", r -> react(r, false));
        route("POST", "posts/*/save", this::toggleSave);
        route("GET", "posts/*/comments", r -> commentsReply(visibleIdea(r, r.p(0)), viewer(r)));
        route("POST", "posts/*/comments", r -> addComment(r, visibleIdea(r, r.p(0))));

        route("GET", "blogs", this::listBlogs);
        route("POST", "blogs", this::createBlog);
        route("POST", "blog", this::createBlog);
        route("GET", "blog/*", r -> map("success", true, "blog", blogJson(visibleBlog(r, r.p(0)), viewer(r), true)));
        route("POST", "blog/*/view", r -> view(r, visibleBlog(r, r.p(0))));
        route("PUT", "blogs/*", this::updateBlog);
        route("DELETE", "blogs/*", r -> deleteItem(r, blogByKey(r.p(0))));
        route("POST", "blogs/*/like", this::likeBlog);
        route("GET", "blogs/*/comments", r -> commentsReply(visibleBlog(r, r.p(0)), viewer(r)));
        route("POST", "blogs/*/comments", r -> addComment(r, visibleBlog(r, r.p(0))));

        route("POST", "comments/*/like", this::likeComment);
        route("DELETE", "comments/*", this::deleteComment);

        route("GET", "me/posts", this::myPosts);
        route("GET", "me/blogs", this::myBlogs);
        route("GET", "me/saved", r -> map("success", true, "savedPosts", savedIdeas(need(r))));
        route("GET", "me/bookmarks", r -> map("success", true, "bookmarks", savedIdeas(need(r))));
        route("GET", "me/overview", this::overview);
        route("GET", "me/notifications", this::listNotes);
        route("POST", "me/notifications/read-all", this::readAllNotes);
        route("POST", "me/notifications/*/read", this::readNote);
        route("DELETE", "me/notifications/clear", this::clearNotes);

        route("GET", "users/*/public", this::publicProfile);
        route("POST", "users/*/follow", this::toggleFollow);

        route("GET", "community/questions", this::listQuestions);
        route("POST", "community/questions", this::createQuestion);
        route("GET", "community/questions/*", this::questionDetail);
        route("POST", "community/questions/*/answers", this::addAnswer);
        route("POST", "community/questions/*/upvote", this::upvote);

        route("POST", "advisor/suggest", this::advise);
    }

    // ------------------------------------------------------------------ accounts

    private Object signup(Req r) {
        String name = r.str("name"), email = r.str("email").toLowerCase(Locale.ROOT), password = r.raw("password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty())
            throw err(400, "name, email and password are required");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(400, "A valid email is required");
        if (password.length() < 6) throw err(400, "Password must be at least 6 characters");
        if (isBlocked(email)) throw blockedError();
        if (userByEmail(email) != null) throw err(409, "An account with this email already exists");
        User u = newUser(name, email, r);
        u.salt = HexFormat.of().formatHex(randomBytes(16));
        u.passwordHash = hash(u.salt, password);
        return authReply(201, u, "Account created");
    }

    private Object login(Req r) {
        User u = userByEmail(r.str("email"));
        String password = r.raw("password");
        if (u == null || u.passwordHash == null || !u.passwordHash.equals(hash(u.salt, password)))
            throw err(401, u != null && u.passwordHash == null
                    ? "This account signs in with Google" : "Incorrect email or password");
        if (isBlocked(u.email)) throw blockedError();
        return authReply(200, u, "Logged in");
    }

    /** Google sign-in by the e-mail and name the app sends; no Google service is asked. */
    private Object googleLogin(Req r) {
        String email = r.str("email").toLowerCase(Locale.ROOT);
        if (!email.contains("@")) throw err(400, "A valid email is required");
        if (isBlocked(email)) throw blockedError();
        User u = userByEmail(email);
        boolean created = u == null;
        if (created) {
            String name = r.str("name");
            u = newUser(name.isEmpty() ? email.substring(0, email.indexOf('@')) : name, email, r);
        }
        String avatar = r.str("avatar", "picture", "photoURL");
        if (u.avatar.isEmpty() && !avatar.isEmpty()) u.avatar = avatar;
        return authReply(created ? 201 : 200, u, created ? "Account created" : "Logged in");
    }

    private User newUser(String name, String email, Req r) {
        User u = new User();
        u.id = next("u");
        u.name = name;
        u.email = email;
        u.district = or(r.str("district"), "ঢাকা");
        u.division = or(r.str("division"), "ঢাকা");
        applyProfile(u, r);
        u.createdAt = now();
        users.put(u.id, u);
        return u;
    }

    private void applyProfile(User u, Req r) {
        if (!r.str("name").isEmpty()) u.name = r.str("name");
        if (r.has("district")) u.district = or(r.str("district"), u.district);
        if (r.has("division")) u.division = or(r.str("division"), u.division);
        if (r.has("bio")) u.bio = r.str("bio");
        if (r.has("area")) u.area = r.str("area");
        if (r.has("phone")) u.phone = r.str("phone");
        String avatar = r.str("avatar", "image", "photoURL", "picture");
        if (!avatar.isEmpty()) u.avatar = avatar;
    }

    private Reply authReply(int status, User u, String message) {
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));
        sessions.put(token, u.id);
        Reply reply = new Reply(status, map("success", true, "message", message, "token", token, "user", userJson(u)));
        reply.headers().put("Set-Cookie", "token=" + token + "; Path=/; HttpOnly; SameSite=Lax");
        return reply;
    }

    private Object updateProfile(Req r) {
        User u = writer(r);
        applyProfile(u, r);
        return map("success", true, "message", "Profile updated", "user", userJson(u));
    }

    /** The signed-in user's own record, in the UserProfile shape. */
    private Map<String, Object> userJson(User u) {
        boolean blocked = isBlocked(u.email);
        List<String> saved = u.saved.stream().filter(ideas::containsKey).toList();
        return map("id", u.id, "name", u.name, "email", u.email, "role", isAdmin(u) ? "admin" : "user",
                "isBlocked", blocked, "restrictedReason", blocked ? blockedReason : "",
                "status", blocked ? "blocked" : "active", "district", u.district, "division", u.division,
                "bio", u.bio, "area", u.area, "phone", u.phone, "avatar", u.avatar, "savedPosts", saved,
                "followersCount", followers(u).size(), "followingCount", u.following.size(), "createdAt", u.createdAt);
    }

    /** Who is asking: a valid Bearer or cookie token, else X-User-Email when no token was sent at all.
     *  A stale token counts as signed out, so public reads keep working. */
    private User viewer(Req r) {
        List<String> tokens = new ArrayList<>();
        String auth = r.rawHeader("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) tokens.add(auth.substring(7).trim());
        String cookie = r.rawHeader("Cookie");
        if (cookie != null) for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? "" : part.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            if (k.equals("token") || k.endsWith("_token")) tokens.add(part.substring(eq + 1).trim());
        }
        for (String t : tokens) {
            User u = users.get(sessions.get(t));
            if (u != null) return u;
        }
        return tokens.isEmpty() ? userByEmail(r.header("X-User-Email")) : null;
    }

    private User need(Req r) {
        User u = viewer(r);
        if (u == null) throw err(401, "Login required");
        return u;
    }

    /** A signed-in user allowed to write: blocked accounts get 403 {"isBlocked":true,...}. */
    private User writer(Req r) {
        User u = need(r);
        if (isBlocked(u.email)) throw blockedError();
        return u;
    }

    private ApiError blockedError() {
        return new ApiError(403, map("success", false, "isBlocked", true, "message", blockedReason));
    }

    private boolean isAdmin(User u) { return u != null && containsIgnoreCase(adminEmails, u.email); }

    private boolean isBlocked(String email) { return containsIgnoreCase(blockedEmails, email); }

    private static boolean containsIgnoreCase(Set<String> set, String s) {
        return set.stream().anyMatch(e -> e.trim().equalsIgnoreCase(s));
    }

    private User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private User findUser(String key) { return users.containsKey(key) ? users.get(key) : userByEmail(key); }

    private List<User> followers(User u) {
        return users.values().stream().filter(o -> o.following.contains(u.id)).toList();
    }

    private Map<String, Object> authorJson(String userId) {
        User u = users.get(userId);
        if (u == null) return map("id", userId, "name", "");
        return map("id", u.id, "name", u.name, "avatar", u.avatar, "role", isAdmin(u) ? "admin" : "user");
    }

    private String nameOf(String userId) { return users.containsKey(userId) ? users.get(userId).name : ""; }

    // ------------------------------------------------------------------ ideas (posts)

    private boolean canSee(Item it, User v) {
        return "approved".equals(it.status) || (v != null && (v.id.equals(it.ownerId) || isAdmin(v)));
    }

    private boolean canManage(Item it, User u) { return u.id.equals(it.ownerId) || isAdmin(u); }

    private Idea visibleIdea(Req r, String id) { return visible(r, ideas.get(id)); }

    /** The item when the caller may see it (approved, or the caller's own, or the caller is an admin); else 404. */
    private <T extends Item> T visible(Req r, T it) {
        if (it == null || !canSee(it, viewer(r))) throw err(404, "Not found");
        return it;
    }

    /** Which moderation states a list shows: approved for everyone; an admin also gets pending items
     *  (the app fills its moderation queue from the same list) or exactly the status asked for. */
    private Predicate<Item> statusFilter(Req r, User v) {
        String status = isAdmin(v) ? r.q("status") : "approved";
        return it -> status.isEmpty() ? !"rejected".equals(it.status) : status.equals("all") || status.equals(it.status);
    }

    private Object listPosts(Req r) {
        User v = viewer(r);
        Predicate<Item> status = statusFilter(r, v);
        String search = r.q("search").toLowerCase(Locale.ROOT);
        List<Idea> list = new ArrayList<>(ideas.values().stream().filter(i -> status.test(i)
                && matches(i.category, r.q("category")) && matches(i.division, r.q("division"))
                && matches(i.district, r.q("district")) && String.join(" ", i.title, i.description, i.category, i.district,
                i.division, i.area, i.exactLocation, String.join(" ", i.tags)).toLowerCase(Locale.ROOT).contains(search))
                .toList());
        Comparator<Idea> newest = Comparator.comparingLong((Idea i) -> i.seq).reversed();
        list.sort(switch (r.q("sort")) {
            case "oldest" -> newest.reversed();
            case "profit_high", "profit" -> Comparator.comparingDouble((Idea i) -> -margin(i)).thenComparing(newest);
            case "price_low" -> Comparator.comparingDouble((Idea i) -> mid(i.wMin, i.wMax)).thenComparing(newest);
            case "popular", "likes", "top", "trending" ->
                    Comparator.comparingInt((Idea i) -> -i.likes.size()).thenComparing(newest);
            case "views", "most_viewed" -> Comparator.comparingInt((Idea i) -> -i.viewers.size()).thenComparing(newest);
            default -> newest;
        });
        return listReply(r, list.size(), page(list, r).stream().map(i -> (Object) ideaJson(i, v, false)).toList());
    }

    /** A filter value that names "all" in either language means no filter; otherwise a contains match. */
    private static boolean matches(String value, String filter) {
        String f = filter.toLowerCase(Locale.ROOT);
        return f.isEmpty() || f.equals("all") || f.startsWith("all ") || f.startsWith("সব")
                || value.toLowerCase(Locale.ROOT).contains(f);
    }

    private static double mid(double min, double max) { return max > min ? (min + max) / 2 : min; }

    private static double margin(Idea i) { return Math.max(0, mid(i.rMin, i.rMax) - mid(i.wMin, i.wMax)); }

    /** "high", "medium" or "low" by the margin as a share of the selling price. */
    private static String potential(Idea i) {
        double sell = mid(i.rMin, i.rMax), pct = sell > 0 ? margin(i) / sell * 100 : 0;
        return pct >= 35 ? "high" : pct >= 15 ? "medium" : "low";
    }

    private Object createPost(Req r) {
        User u = writer(r);
        if (r.str("title").isEmpty()) throw err(400, "title is required");
        Idea i = stamp(new Idea(), "p", u);
        i.district = or(r.str("district"), or(r.header("X-User-District"), u.district));
        i.division = or(r.str("division"), or(r.header("X-User-Division"), u.division));
        applyIdea(i, r);
        ideas.put(i.id, i);
        return new Reply(201, map("success", true, "message", "Submitted for admin review", "id", i.id,
                "post", ideaJson(i, u, false)));
    }

    /** Copies the editable fields present in the body onto an idea. */
    private void applyIdea(Idea i, Req r) {
        if (!r.str("title").isEmpty()) i.title = r.str("title");
        if (r.has("category")) i.category = r.str("category");
        if (!r.str("district").isEmpty()) i.district = r.str("district");
        if (!r.str("division").isEmpty()) i.division = r.str("division");
        if (r.has("upazilaOrArea") || r.has("area")) i.area = r.str("upazilaOrArea", "area");
        if (r.has("exactLocation")) i.exactLocation = r.str("exactLocation");
        if (r.has("description")) i.description = r.str("description");
        if (!r.str("unit").isEmpty()) i.unit = r.str("unit");
        if (r.has("supplierPhone")) i.supplierPhone = or(r.str("supplierPhone"), null);
        if (r.has("supplierWhatsApp")) i.supplierWhatsApp = or(r.str("supplierWhatsApp"), null);
        if (r.has("tags")) i.tags = r.strings("tags");
        if (r.has("wholesalePrice")) i.wMin = r.num(0, "wholesalePrice");
        if (r.has("wholesalePriceMax")) i.wMax = r.num(0, "wholesalePriceMax");
        if (r.has("retailPrice")) i.rMin = r.num(0, "retailPrice");
        if (r.has("retailPriceMax")) i.rMax = r.num(0, "retailPriceMax");
        i.wMax = Math.max(i.wMax, i.wMin);
        i.rMax = Math.max(i.rMax, i.rMin);
        if (r.has("images")) i.images = r.strings("images");
        String image = r.str("image", "coverImage", "imageUrl");
        if (!image.isEmpty()) i.image = image;
        if (i.image.isEmpty() && !i.images.isEmpty()) i.image = i.images.get(0);
        if (i.images.isEmpty() && !i.image.isEmpty()) i.images = new ArrayList<>(List.of(i.image));
    }

    private Object updatePost(Req r) {
        User u = writer(r);
        Idea i = managed(ideas.get(r.p(0)), u);
        applyIdea(i, r);
        moderate(i, r, u, "আইডিয়া");
        i.updatedAt = now();
        return map("success", true, "message", "Idea updated", "post", ideaJson(i, u, true));
    }

    /** Status changes by an admin (with a rejection reason) and their notifications; an author who
     *  edits a rejected item sends it back to review. */
    private void moderate(Item it, Req r, User u, String what) {
        String status = r.str("status").toLowerCase(Locale.ROOT);
        if (!isAdmin(u)) {
            if (!status.isEmpty() && !status.equals(it.status) && !status.equals("pending"))
                throw err(403, "Only an admin can change the status");
            if ("rejected".equals(it.status)) {
                it.status = "pending";
                it.rejectionReason = null;
            }
            return;
        }
        if (status.isEmpty() || status.equals(it.status)) return;
        if (!List.of("approved", "rejected", "pending").contains(status))
            throw err(400, "status must be approved, rejected or pending");
        it.status = status;
        String reason = r.str("rejectionReason", "reason", "rejectReason");
        it.rejectionReason = status.equals("rejected") && !reason.isEmpty() ? reason : null;
        String key = it instanceof Blog ? "blogSlug" : "postId";
        String target = it instanceof Blog b ? b.slug : it.id;
        if (status.equals("approved")) {
            if (it instanceof Blog b && b.publishedAt == null) b.publishedAt = now();
            notify(it.ownerId, u, "APPROVAL", "✅ আপনার " + what + " অনুমোদিত হয়েছে",
                    "আপনার " + what + " “" + it.title + "” অনুমোদিত হয়েছে এবং এখন সবাই দেখতে পাচ্ছেন।", key, target);
            User owner = users.get(it.ownerId);
            if (owner != null) for (User f : followers(owner))
                notify(f.id, owner, "FOLLOWING_POST", "🔔 আপনার ফলো করা উদ্যোক্তার নতুন পোস্ট!",
                        owner.name + " নতুন " + what + " প্রকাশ করেছেন: “" + it.title + "”", key, target);
        } else if (status.equals("rejected")) {
            notify(it.ownerId, u, "REJECTION", "❌ আপনার " + what + " প্রত্যাখ্যাত হয়েছে",
                    "আপনার " + what + " “" + it.title + "” প্রত্যাখ্যাত হয়েছে।"
                            + (it.rejectionReason == null ? "" : " কারণ: " + it.rejectionReason), key, target);
        }
    }

    /** Deletes an idea or blog (author or admin) with its comments and the saves that point at it. */
    private Object deleteItem(Req r, Item found) {
        Item it = managed(found, writer(r));
        (it instanceof Blog ? blogs : ideas).remove(it.id);
        comments.values().removeIf(c -> c.kind().equals(kindOf(it)) && c.itemId().equals(it.id));
        for (User o : users.values()) o.saved.remove(it.id);
        return map("success", true, "message", "Deleted", "id", it.id, "slug", it instanceof Blog b ? b.slug : null);
    }

    private <T extends Item> T managed(T it, User u) {
        if (it == null) throw err(404, "Not found");
        if (!canManage(it, u)) throw err(403, "Only the author or an admin can change or delete this");
        return it;
    }

    private Object react(Req r, boolean like) {
        User u = writer(r);
        Idea i = visibleIdea(r, r.p(0));
        Set<String> mine = like ? i.likes : i.dislikes, other = like ? i.dislikes : i.likes;
        if (!mine.remove(u.id)) {
            mine.add(u.id);
            other.remove(u.id);
            if (like) notify(i.ownerId, u, "LIKE", "❤️ নতুন লাইক",
                    u.name + " আপনার আইডিয়া “" + i.title + "” পছন্দ করেছেন।", "postId", i.id);
        }
        return map("success", true, "likesCount", i.likes.size(), "dislikesCount", i.dislikes.size(),
                "userReaction", reaction(i, u));
    }

    private static String reaction(Idea i, User u) {
        if (u == null) return null;
        return i.likes.contains(u.id) ? "like" : i.dislikes.contains(u.id) ? "dislike" : null;
    }

    private Object postViewerState(Req r) {
        User v = viewer(r);
        Idea i = visibleIdea(r, r.p(0));
        String re = reaction(i, v);
        return map("success", true, "reaction", re, "liked", "like".equals(re), "disliked", "dislike".equals(re),
                "saved", v != null && v.saved.contains(i.id));
    }

    /** Sets the saved flag when the body says {"saved":true|false}; toggles otherwise. */
    private Object toggleSave(Req r) {
        User u = need(r);
        Idea i = visibleIdea(r, r.p(0));
        Boolean want = r.bool("saved");
        boolean now = want != null ? want : !u.saved.contains(i.id);
        if (now) u.saved.add(i.id); else u.saved.remove(i.id);
        return map("success", true, "saved", now, "isSaved", now, "postId", i.id, "savedCount", u.saved.size());
    }

    private List<Object> savedIdeas(User u) {
        return u.saved.stream().map(ideas::get).filter(i -> i != null && canSee(i, u))
                .map(i -> (Object) ideaJson(i, u, false)).toList();
    }

    private Map<String, Object> ideaJson(Idea i, User v, boolean withComments) {
        User owner = users.get(i.ownerId);
        Boolean saved = v == null ? null : v.saved.contains(i.id);
        return map("id", i.id, "_id", i.id, "title", i.title, "category", i.category,
                "district", i.district, "division", i.division, "area", i.area, "upazilaOrArea", i.area,
                "exactLocation", i.exactLocation, "wholesalePrice", i.wMin, "wholesalePriceMax", i.wMax,
                "retailPrice", i.rMin, "retailPriceMax", i.rMax, "unit", i.unit, "profitPotential", potential(i),
                "description", i.description, "image", i.image, "images", i.images, "tags", i.tags,
                "author", authorJson(i.ownerId), "userId", i.ownerId, "authorName", owner == null ? "" : owner.name,
                "authorAvatar", owner == null ? "" : owner.avatar,
                "likesCount", i.likes.size(), "dislikesCount", i.dislikes.size(), "viewsCount", i.viewers.size(),
                "commentsCount", countComments("post", i.id), "status", i.status,
                "rejectionReason", i.rejectionReason, "createdAt", i.createdAt, "updatedAt", i.updatedAt,
                "supplierPhone", i.supplierPhone, "supplierWhatsApp", i.supplierWhatsApp, "saved", saved, "isSaved", saved,
                "savedByMe", saved, "userReaction", reaction(i, v), "comments", withComments ? commentTree("post", i.id, v) : null);
    }

    private Object myPosts(Req r) {
        User u = need(r);
        String status = r.q("status");
        List<Object> items = newest(ideas.values(), i -> i.ownerId.equals(u.id)
                && (status.isEmpty() || status.equals("all") || status.equals(i.status))).stream()
                .map(i -> (Object) ideaJson(i, u, false)).toList();
        return map("success", true, "count", items.size(), "total", items.size(), "items", items);
    }

    // ------------------------------------------------------------------ blogs

    private Blog blogByKey(String key) {
        for (Blog b : blogs.values()) if (b.slug.equals(key) || b.id.equals(key)) return b;
        return null;
    }

    private Blog visibleBlog(Req r, String key) { return visible(r, blogByKey(key)); }

    private Object listBlogs(Req r) {
        User v = viewer(r);
        Predicate<Item> status = statusFilter(r, v);
        List<Blog> list = new ArrayList<>(blogs.values().stream()
                .filter(b -> status.test(b) && matches(b.category, r.q("category"))).toList());
        list.sort(Comparator.comparing((Blog b) -> !b.pinned).thenComparingInt(b -> b.pinned ? b.pinOrder : 0)
                .thenComparing(Comparator.comparingLong((Blog b) -> b.seq).reversed()));
        return listReply(r, list.size(), page(list, r).stream().map(b -> (Object) blogJson(b, v, false)).toList());
    }

    private Object createBlog(Req r) {
        User u = writer(r);
        if (r.str("title").isEmpty() || r.str("content").isEmpty()) throw err(400, "title and content are required");
        Blog b = stamp(new Blog(), "b", u);
        applyBlog(b, r);
        String base = slugify(or(r.str("customSlug", "slug"), b.title));
        b.slug = (base.isEmpty() ? "blog" : base) + "-" + b.seq;
        blogs.put(b.id, b);
        return new Reply(201, map("success", true, "message", "Submitted for admin review", "blog", blogJson(b, u, false)));
    }

    private void applyBlog(Blog b, Req r) {
        if (!r.str("title").isEmpty()) b.title = r.str("title");
        if (r.has("category")) b.category = r.str("category");
        if (r.has("excerpt")) b.excerpt = r.str("excerpt");
        if (!r.str("content").isEmpty()) b.content = r.str("content");
        if (r.has("authorTitle")) b.authorTitle = or(r.str("authorTitle"), null);
        String cover = r.str("coverImage", "image");
        if (!cover.isEmpty()) b.coverImage = cover;
    }

    private static String slugify(String s) {
        String slug = s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{M}\\p{N}]+", "-").replaceAll("(^-+|-+$)", "");
        return slug.length() > 60 ? slug.substring(0, 60).replaceAll("-+$", "") : slug;
    }

    private Object updateBlog(Req r) {
        User u = writer(r);
        Blog b = managed(blogByKey(r.p(0)), u);
        applyBlog(b, r);
        Boolean pin = r.bool("isPinned");
        if (pin == null) pin = r.bool("pinned");
        if (pin != null || r.has("pinOrder")) {
            if (!isAdmin(u)) throw err(403, "Only an admin can pin blogs");
            if (pin != null) b.pinned = pin;
            if (r.has("pinOrder")) b.pinOrder = (int) r.num(0, "pinOrder");
        }
        moderate(b, r, u, "ব্লগ");
        b.updatedAt = now();
        return map("success", true, "message", "Blog updated", "blog", blogJson(b, u, true));
    }

    private Object likeBlog(Req r) {
        User u = writer(r);
        Blog b = visibleBlog(r, r.p(0));
        boolean liked = !b.likes.remove(u.id);
        if (liked) {
            b.likes.add(u.id);
            notify(b.ownerId, u, "LIKE", "❤️ নতুন লাইক", u.name + " আপনার ব্লগ “" + b.title + "” পছন্দ করেছেন।",
                    "blogSlug", b.slug);
        }
        return map("success", true, "message", liked ? "Liked" : "Like removed", "likesCount", b.likes.size(),
                "likedByMe", liked, "liked", liked);
    }

    private Map<String, Object> blogJson(Blog b, User v, boolean withComments) {
        User owner = users.get(b.ownerId);
        int words = b.content.isBlank() ? 0 : b.content.trim().split("\\s+").length;
        String excerpt = b.excerpt.isEmpty() && !b.content.isEmpty()
                ? b.content.substring(0, Math.min(160, b.content.length())).trim() : b.excerpt;
        return map("id", b.id, "_id", b.id, "slug", b.slug, "title", b.title, "category", b.category,
                "excerpt", excerpt, "content", b.content, "coverImage", b.coverImage, "image", b.coverImage,
                "readingTime", Math.max(1, (words + 199) / 200), "author", authorJson(b.ownerId), "userId", b.ownerId,
                "authorName", owner == null ? "" : owner.name, "authorAvatar", owner == null ? "" : owner.avatar,
                "isPinned", b.pinned, "pinOrder", b.pinOrder, "likesCount", b.likes.size(),
                "likedByMe", v != null && b.likes.contains(v.id), "viewsCount", b.viewers.size(),
                "commentsCount", countComments("blog", b.id), "status", b.status, "rejectionReason", b.rejectionReason,
                "createdAt", b.createdAt, "updatedAt", b.updatedAt, "publishedAt", b.publishedAt, "authorTitle", b.authorTitle,
                "comments", withComments ? commentTree("blog", b.id, v) : null);
    }

    private Object myBlogs(Req r) {
        User u = need(r);
        List<Object> items = newest(blogs.values(), b -> b.ownerId.equals(u.id)).stream()
                .map(b -> (Object) blogJson(b, u, false)).toList();
        return map("success", true, "count", items.size(), "total", items.size(), "items", items);
    }

    // ------------------------------------------------------------------ comments

    private static String kindOf(Item it) { return it instanceof Blog ? "blog" : "post"; }

    private int countComments(String kind, String itemId) {
        return (int) comments.values().stream().filter(c -> c.kind().equals(kind) && c.itemId().equals(itemId)).count();
    }

    /** Top-level comments, oldest first, each with its replies nested under "replies". */
    private List<Object> commentTree(String kind, String itemId, User v) {
        Map<String, List<Comment>> children = new HashMap<>();
        for (Comment c : comments.values())
            if (c.kind().equals(kind) && c.itemId().equals(itemId))
                children.computeIfAbsent(c.parentId() == null ? "" : c.parentId(), k -> new ArrayList<>()).add(c);
        return commentList(children, "", v);
    }

    private List<Object> commentList(Map<String, List<Comment>> children, String parent, User v) {
        List<Object> out = new ArrayList<>();
        for (Comment c : children.getOrDefault(parent, List.of())) {
            Map<String, Object> m = commentJson(c, v);
            m.put("replies", commentList(children, c.id(), v));
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> commentJson(Comment c, User v) {
        User a = users.get(c.authorId());
        String name = a == null ? "" : a.name, avatar = a == null ? "" : a.avatar;
        return map("id", c.id(), "_id", c.id(), c.kind().equals("blog") ? "blogId" : "postId", c.itemId(),
                "parentId", c.parentId(), "userId", c.authorId(), "authorId", c.authorId(), "userName", name,
                "authorName", name, "avatar", avatar.isEmpty() ? null : avatar, "author", authorJson(c.authorId()),
                "text", c.text(), "content", c.text(), "likesCount", c.likes().size(),
                "likedByMe", v != null && c.likes().contains(v.id), "createdAt", c.createdAt());
    }

    private Object commentsReply(Item it, User v) {
        return map("success", true, "comments", commentTree(kindOf(it), it.id, v), "total", countComments(kindOf(it), it.id));
    }

    private Object addComment(Req r, Item it) {
        User u = writer(r);
        String text = r.str("text", "content", "comment", "body", "message");
        if (text.isEmpty()) throw err(400, "Comment text is required");
        String parentId = r.str("parentId", "parentCommentId", "replyTo");
        Comment parent = parentId.isEmpty() ? null : comments.get(parentId);
        if (!parentId.isEmpty() && (parent == null || !parent.itemId().equals(it.id) || !parent.kind().equals(kindOf(it))))
            throw err(404, "Parent comment not found");
        Comment c = new Comment(next("c"), kindOf(it), it.id, parent == null ? null : parent.id(), u.id, text, now(),
                new LinkedHashSet<>());
        comments.put(c.id(), c);
        boolean blog = it instanceof Blog;
        String what = blog ? "ব্লগ" : "আইডিয়া", key = blog ? "blogSlug" : "postId";
        String target = it instanceof Blog b ? b.slug : it.id, snippet = snippet(text);
        if (parent != null) notify(parent.authorId(), u, "COMMENT", "💬 আপনার কমেন্টে নতুন রিপ্লাই",
                u.name + " আপনার কমেন্টের উত্তর দিয়েছেন: " + snippet, key, target);
        if (parent == null || !it.ownerId.equals(parent.authorId()))
            notify(it.ownerId, u, "COMMENT", "💬 নতুন কমেন্ট",
                    u.name + " আপনার " + what + " “" + it.title + "”-এ কমেন্ট করেছেন: " + snippet, key, target);
        return new Reply(201, map("success", true, "message", "Comment added", "comment", commentJson(c, u),
                "comments", commentTree(c.kind(), it.id, u), "commentsCount", countComments(c.kind(), it.id)));
    }

    private Item itemOf(Comment c) { return c.kind().equals("blog") ? blogs.get(c.itemId()) : ideas.get(c.itemId()); }

    private Object likeComment(Req r) {
        User u = writer(r);
        Comment c = comments.get(r.p(0));
        if (c == null || !canSee(itemOf(c), u)) throw err(404, "Comment not found");
        boolean liked = !c.likes().remove(u.id);
        if (liked) c.likes().add(u.id);
        return map("success", true, "commentId", c.id(), "likesCount", c.likes().size(), "likedByMe", liked, "liked", liked);
    }

    private Object deleteComment(Req r) {
        User u = writer(r);
        Comment c = comments.get(r.p(0));
        if (c == null) throw err(404, "Comment not found");
        if (!c.authorId().equals(u.id) && !isAdmin(u))
            throw err(403, "Only the comment's author or an admin can delete it");
        List<String> gone = new ArrayList<>(List.of(c.id()));
        for (int k = 0; k < gone.size(); k++)
            for (Comment o : comments.values()) if (gone.get(k).equals(o.parentId())) gone.add(o.id());
        gone.forEach(comments::remove);
        return map("success", true, "message", "Comment deleted", "deletedIds", gone,
                "commentsCount", countComments(c.kind(), c.itemId()));
    }

    /** Views count distinct visitors: X-Visitor-Id or body visitorId, else the user, else the address. */
    private Object view(Req r, Item it) {
        String id = or(r.header("X-Visitor-Id"), r.str("visitorId"));
        User u = viewer(r);
        it.viewers.add(!id.isEmpty() ? "v:" + id : u != null ? "u:" + u.id : "ip:" + r.remote);
        return map("success", true, "viewsCount", it.viewers.size());
    }

    private static String snippet(String s) { return s.length() <= 80 ? s : s.substring(0, 79) + "…"; }

    // ------------------------------------------------------------------ notifications

    /** Records an event for `to`, unless the actor is that same user; repeated unread likes and
     *  follows by the same actor on the same target are kept once. */
    private void notify(String to, User actor, String type, String title, String message, String key, String value) {
        if (to == null || !users.containsKey(to) || (actor != null && actor.id.equals(to))) return;
        String actorId = actor == null ? null : actor.id;
        if (type.equals("LIKE") || type.equals("FOLLOW"))
            for (Note n : notes)
                if (!n.read && n.userId.equals(to) && n.type.equals(type) && java.util.Objects.equals(n.actorId, actorId)
                        && n.targetValue.equals(value)) return;
        String id = next("n");
        notes.add(new Note(id, counters.get("n"), to, actorId, type, title, message, key, value));
    }

    private Map<String, Object> noteJson(Note n) {
        return map("id", n.id, "type", n.type, "title", n.title, "message", n.message, n.targetKey, n.targetValue,
                "actorId", n.actorId, "actorName", n.actorId == null ? null : nameOf(n.actorId),
                "createdAt", n.createdAt, "isRead", n.read);
    }

    private List<Note> notesOf(User u) {
        return notes.stream().filter(n -> n.userId.equals(u.id)).sorted(Comparator.comparingLong((Note n) -> n.seq).reversed())
                .toList();
    }

    private Object listNotes(Req r) {
        User u = need(r);
        String filter = r.q("filter");
        List<Note> mine = notesOf(u);
        List<Note> shown = mine.stream().filter(n -> filter.equals("unread") ? !n.read : !filter.equals("read") || n.read)
                .toList();
        return map("success", true, "notifications", page(shown, r).stream().map(this::noteJson).toList(),
                "unreadCount", mine.stream().filter(n -> !n.read).count(), "total", shown.size(),
                "page", r.intQ("page", 1), "limit", r.intQ("limit", 50));
    }

    private Object readNote(Req r) {
        User u = need(r);
        for (Note n : notes)
            if (n.id.equals(r.p(0)) && n.userId.equals(u.id)) {
                n.read = true;
                return map("success", true, "notification", noteJson(n));
            }
        throw err(404, "Notification not found");
    }

    private Object readAllNotes(Req r) {
        User u = need(r);
        int changed = 0;
        for (Note n : notesOf(u)) if (!n.read) { n.read = true; changed++; }
        return map("success", true, "updated", changed, "unreadCount", 0);
    }

    private Object clearNotes(Req r) {
        User u = need(r);
        int before = notes.size();
        notes.removeIf(n -> n.userId.equals(u.id));
        return map("success", true, "cleared", before - notes.size());
    }

    // ------------------------------------------------------------------ me / users

    private Object overview(Req r) {
        User u = need(r);
        Map<String, Map<String, Integer>> counts = new LinkedHashMap<>(); // ideas|blogs -> status -> count
        for (Item it : List.of(ideas.values(), blogs.values()).stream().flatMap(Collection::stream).toList())
            if (it.ownerId.equals(u.id)) for (String k : List.of("total", it.status))
                counts.computeIfAbsent(it instanceof Blog ? "blogs" : "ideas", x -> new LinkedHashMap<>()).merge(k, 1, Integer::sum);
        Map<String, Object> ov = userJson(u);
        ov.put("stats", map("ideas", counts.getOrDefault("ideas", Map.of()), "blogs", counts.getOrDefault("blogs", Map.of()),
                "unreadNotifications", notesOf(u).stream().filter(n -> !n.read).count()));
        return map("success", true, "overview", ov);
    }

    private Object publicProfile(Req r) {
        User v = viewer(r);
        User u = findUser(r.p(0));
        if (u == null) throw err(404, "User not found");
        Predicate<Item> shown = it -> it.ownerId.equals(u.id) && "approved".equals(it.status);
        List<Object> ideaList = newest(ideas.values(), shown).stream().map(i -> (Object) ideaJson(i, v, false)).toList();
        List<Object> blogList = newest(blogs.values(), shown).stream().map(b -> (Object) blogJson(b, v, false)).toList();
        int followersCount = followers(u).size();
        Map<String, Object> profile = map("id", u.id, "name", u.name, "avatar", u.avatar,
                "role", isAdmin(u) ? "admin" : "user", "division", u.division, "district", u.district, "area", u.area,
                "bio", u.bio, "joinedDate", u.createdAt.substring(0, 10), "createdAt", u.createdAt,
                "followersCount", followersCount, "followingCount", u.following.size(),
                "stats", map("totalIdeas", ideaList.size(), "totalBlogs", blogList.size(),
                        "followersCount", followersCount, "followingCount", u.following.size()),
                "isFollowing", v != null && v.following.contains(u.id), "isSelf", v != null && v.id.equals(u.id));
        return map("success", true, "profile", profile, "ideas", ideaList, "blogs", blogList);
    }

    private Object toggleFollow(Req r) {
        User me = writer(r);
        User target = findUser(r.p(0));
        if (target == null) throw err(404, "User not found");
        if (target.id.equals(me.id)) throw err(400, "You cannot follow yourself");
        boolean now = !me.following.remove(target.id);
        if (now) {
            me.following.add(target.id);
            notify(target.id, me, "FOLLOW", "👤 নতুন ফলোয়ার!", me.name + " আপনাকে ফলো করা শুরু করেছেন।",
                    "followerId", me.id);
        }
        return map("success", true, "message", now ? "Following" : "Unfollowed", "isFollowing", now, "following", now,
                "followersCount", followers(target).size(), "followingCount", me.following.size());
    }

    // ------------------------------------------------------------------ community

    private Question question(String id) {
        if (!questions.containsKey(id)) throw err(404, "Question not found");
        return questions.get(id);
    }

    private Map<String, Object> questionJson(Question q, User v, boolean withAnswers) {
        User a = users.get(q.ownerId);
        return map("id", q.id, "_id", q.id, "title", q.title, "description", q.description,
                "category", q.category, "district", q.district, "budget", q.budget, "tags", q.tags,
                "author", authorJson(q.ownerId), "userId", q.ownerId, "authorName", a == null ? "" : a.name,
                "authorAvatar", a == null ? "" : a.avatar, "upvotes", q.likes.size(),
                "upvotedBy", new ArrayList<>(q.likes), "upvotedByMe", v != null && q.likes.contains(v.id),
                "views", q.viewers.size(), "answersCount", q.answers.size(), "status", "active", "isEdited", false,
                "createdAt", q.createdAt, "updatedAt", q.updatedAt,
                "answers", withAnswers ? q.answers.stream().map(this::answerJson).toList() : null);
    }

    private Map<String, Object> answerJson(Answer an) {
        User a = users.get(an.authorId());
        return map("id", an.id(), "_id", an.id(), "content", an.content(), "author", authorJson(an.authorId()),
                "userId", an.authorId(), "authorName", a == null ? "" : a.name, "authorAvatar", a == null ? "" : a.avatar,
                "upvotes", 0, "createdAt", an.createdAt());
    }

    private Object listQuestions(Req r) {
        User v = viewer(r);
        String search = r.q("search").toLowerCase(Locale.ROOT);
        List<Question> list = new ArrayList<>(questions.values().stream().filter(q -> matches(q.district, r.q("district"))
                && matches(q.category, r.q("category")) && (!r.q("sort").equals("unanswered") || q.answers.isEmpty())
                && (q.title + " " + q.description + " " + String.join(" ", q.tags)).toLowerCase(Locale.ROOT).contains(search))
                .toList());
        Comparator<Question> newest = Comparator.comparingLong((Question q) -> q.seq).reversed();
        list.sort(switch (r.q("sort")) {
            case "oldest" -> newest.reversed();
            case "popular", "upvotes", "top", "most_upvoted" ->
                    Comparator.comparingInt((Question q) -> -q.likes.size()).thenComparing(newest);
            case "answers", "most_answered" -> Comparator.comparingInt((Question q) -> -q.answers.size()).thenComparing(newest);
            default -> newest;
        });
        return listReply(r, list.size(), page(list, r).stream().map(q -> (Object) questionJson(q, v, false)).toList());
    }

    private Object questionDetail(Req r) {
        User v = viewer(r);
        Question q = question(r.p(0));
        q.viewers.add(v != null ? v.id : "ip:" + r.remote);
        return map("success", true, "question", questionJson(q, v, true));
    }

    private Object createQuestion(Req r) {
        User u = writer(r);
        if (r.str("title").isEmpty()) throw err(400, "title is required");
        Question q = stamp(new Question(), "q", u);
        q.title = r.str("title");
        q.description = r.str("description", "content");
        q.category = or(r.str("category"), "সাধারণ পরামর্শ");
        q.district = or(r.str("district"), u.district);
        q.budget = r.num(0, "budget");
        q.tags = r.strings("tags");
        questions.put(q.id, q);
        return new Reply(201, map("success", true, "message", "Question posted", "question", questionJson(q, u, true)));
    }

    private Object addAnswer(Req r) {
        User u = writer(r);
        Question q = question(r.p(0));
        String content = r.str("content", "text", "body");
        if (content.isEmpty()) throw err(400, "Answer content is required");
        Answer an = new Answer(next("a"), u.id, content, q.updatedAt = now());
        q.answers.add(an);
        notify(q.ownerId, u, "COMMUNITY_ANSWER", "💡 আপনার প্রশ্নে নতুন পরামর্শ এসেছে!",
                u.name + " আপনার প্রশ্ন “" + q.title + "”-এ উত্তর দিয়েছেন: " + snippet(content), "questionId", q.id);
        return new Reply(201, map("success", true, "message", "Answer added", "answer", answerJson(an),
                "question", questionJson(q, u, true)));
    }

    /** One upvote per user; a second upvote by the same user takes it back (the app toggles too). */
    private Object upvote(Req r) {
        User u = writer(r);
        Question q = question(r.p(0));
        boolean now = !q.likes.remove(u.id);
        if (now) q.likes.add(u.id);
        return map("success", true, "upvoted", now, "upvotes", q.likes.size(),
                "upvotedBy", new ArrayList<>(q.likes), "question", questionJson(q, u, false));
    }

    // ------------------------------------------------------------------ advisor

    /** Suggestions from stored approved ideas that fit the budget, place and category; when none fit,
     *  generic plans by budget tier. Cost lines always add up to the budget. */
    private Object advise(Req r) {
        double budget = r.num(0, "budget");
        if (!(budget > 0)) throw err(400, "budget must be a positive number");
        String division = r.str("division"), district = r.str("district"), category = r.str("category");
        boolean byDistrict = !matches("", district), byDivision = !matches("", division); // a real place, not "all"
        record Fit(Idea idea, int place, long qty, double monthly) {}
        List<Fit> fits = new ArrayList<>();
        for (Idea i : ideas.values()) {
            if (!"approved".equals(i.status) || !matches(i.category, category)) continue;
            int place = byDistrict && matches(i.district, district) ? 2 : byDivision && matches(i.division, division) ? 1
                    : byDistrict || byDivision ? 0 : 1;
            double cost = mid(i.wMin, i.wMax);
            long qty = cost > 0 ? (long) Math.floor(budget * 0.6 / cost) : 0;
            if (place == 0 || qty < 1 || margin(i) <= 0) continue;
            fits.add(new Fit(i, place, qty, qty * margin(i) * 2)); // assumes stock sells through twice a month
        }
        fits.sort(Comparator.comparingInt((Fit f) -> -f.place()).thenComparingDouble(f -> -f.monthly()));
        List<Object> out = new ArrayList<>();
        for (Fit f : fits.subList(0, Math.min(3, fits.size()))) {
            Idea i = f.idea();
            double cost = mid(i.wMin, i.wMax), sell = mid(i.rMin, i.rMax), stock = f.qty() * cost;
            double pct = margin(i) / sell * 100;
            int votes = i.likes.size() + i.dislikes.size();
            double risk = clamp(40 - pct / 2 + (votes == 0 ? 5 : 20.0 * i.dislikes.size() / votes)
                    - Math.min(10, i.likes.size()), 5, 60);
            String where = i.exactLocation.isEmpty() ? i.district : i.exactLocation + ", " + i.district;
            out.add(map("name", i.title, "category", i.category,
                    "costBreakdown", List.of(cost("পাইকারি পণ্য ক্রয় (" + f.qty() + " × ৳" + money(cost) + ")", stock),
                            cost("পরিবহন ও প্যাকেজিং", budget * 0.15), cost("প্রচার ও মার্কেটিং", budget * 0.10),
                            cost("রিজার্ভ ক্যাশ", budget - stock - budget * 0.25)),
                    "profitDaily", round(f.monthly() / 30), "profitMonthly", round(f.monthly()), "riskPercent", round(risk),
                    "reason", "কমিউনিটির অনুমোদিত আইডিয়া (" + i.district + "): পাইকারি ৳" + money(cost) + " থেকে খুচরা ৳"
                            + money(sell) + " " + i.unit + ", প্রতি ইউনিটে প্রায় ৳" + money(margin(i)) + " লাভ ("
                            + Math.round(pct) + "%)। আপনার বাজেটে প্রায় " + f.qty() + "টি ইউনিট কেনা যায়।",
                    "tips", List.of("সোর্সিং: " + where, "প্রথমে ছোট লটে কিনে চাহিদা যাচাই করুন, তারপর স্টক বাড়ান",
                            i.likes.size() + " জন লাইক ও " + countComments("post", i.id) + "টি কমেন্ট — বিস্তারিত আইডিয়া " + i.id + "-এ"),
                    "ideaId", i.id));
        }
        if (!out.isEmpty()) return map("success", true, "source", "ideas", "suggestions", out);
        return map("success", true, "source", "generic", "suggestions", genericPlans(budget, or(district, division)));
    }

    private List<Object> genericPlans(double budget, String place) {
        String at = place.isEmpty() || matches("", place) ? "আপনার এলাকায়" : place + "-এ";
        String[][] tiers = budget <= 10_000
                ? new String[][]{{"অনলাইন রিসেলিং (পোশাক ও এক্সেসরিজ)", "fashion", "0.24", "22"},
                        {"ঘরোয়া খাদ্যপণ্য প্যাকেজিং", "food", "0.20", "25"}}
                : budget <= 50_000
                ? new String[][]{{"পাইকারি থেকে খুচরা দোকানে সাপ্লাই", "wholesale", "0.20", "25"},
                        {"মোবাইল এক্সেসরিজ রিটেইল", "electronics", "0.22", "28"}}
                : new String[][]{{"স্থানীয় হোলসেল সাপ্লাই পয়েন্ট", "wholesale", "0.16", "30"},
                        {"মৌসুমি কৃষিপণ্য সংগ্রহ ও সরবরাহ", "agriculture", "0.19", "35"}};
        List<Object> out = new ArrayList<>();
        for (String[] t : tiers) {
            double monthly = budget * Double.parseDouble(t[2]);
            out.add(map("name", t[0], "category", t[1],
                    "costBreakdown", List.of(cost("প্রাথমিক পণ্য ক্রয়", budget * 0.6), cost("পরিবহন ও প্যাকেজিং", budget * 0.15),
                            cost("প্রচার ও মার্কেটিং", budget * 0.10), cost("রিজার্ভ ক্যাশ", budget * 0.15)),
                    "profitDaily", round(monthly / 30), "profitMonthly", round(monthly),
                    "riskPercent", Double.parseDouble(t[3]),
                    "reason", "৳" + money(budget) + " বাজেটে " + at + " মিল থাকা কোনো অনুমোদিত আইডিয়া এখনো নেই; "
                            + "এই পুঁজির জন্য সাধারণ পরিকল্পনা (মাসে আনুমানিক " + Math.round(Double.parseDouble(t[2]) * 100) + "% আয়)।",
                    "tips", List.of("বাজেটের ৬০% এর বেশি একবারে স্টকে দেবেন না", "কমিউনিটিতে প্রশ্ন করে স্থানীয় দাম যাচাই করুন")));
        }
        return out;
    }

    private static Map<String, Object> cost(String item, double amount) {
        return map("item", item, "amount", round(amount));
    }

    private static double round(double d) { return Math.round(d * 100) / 100.0; }

    private static String money(double d) { return Json.write(round(d)); }

    private static double clamp(double d, double lo, double hi) { return Math.max(lo, Math.min(hi, d)); }

    // ------------------------------------------------------------------ shared helpers

    private <T extends Item> T stamp(T it, String prefix, User owner) {
        it.id = next(prefix);
        it.seq = counters.get(prefix);
        it.ownerId = owner.id;
        it.createdAt = it.updatedAt = now();
        return it;
    }

    /** Items newest first. */
    private static <T extends Item> List<T> newest(Collection<T> all, Predicate<? super T> keep) {
        return all.stream().filter(keep).sorted(Comparator.comparingLong((T t) -> t.seq).reversed()).toList();
    }

    private String next(String prefix) {
        long n = counters.merge(prefix, 1L, Long::sum);
        return prefix + n;
    }

    private static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    private static String or(String s, String fallback) { return s == null || s.isBlank() ? fallback : s; }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int limit = Math.max(1, Math.min(100, r.intQ("limit", 50))), page = Math.max(1, r.intQ("page", 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private static Map<String, Object> listReply(Req r, int total, List<Object> items) {
        return map("success", true, "count", items.size(), "total", total, "page", r.intQ("page", 1),
                "limit", r.intQ("limit", 50), "items", items);
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) if (kv[k + 1] != null) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Map<String, Object> fail(String message) { return map("success", false, "message", message); }

    private static ApiError err(int status, String message) { return new ApiError(status, fail(message)); }

    // ------------------------------------------------------------------ HTTP plumbing

    private record Route(String method, String[] pattern, Function<Req, Object> handler) {}

    private record Reply(int status, Object body, Map<String, String> headers) {
        Reply(int status, Object body) { this(status, body, new LinkedHashMap<>()); }
    }

    @SuppressWarnings("serial")
    private static final class ApiError extends RuntimeException {
        final int status;
        final Object body;

        ApiError(int status, Object body) { super(null, null, false, false); this.status = status; this.body = body; }
    }

    private void route(String method, String pattern, Function<Req, Object> h) {
        routes.add(new Route(method, pattern.split("/"), h));
    }

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (ApiError e) {
            reply = new Reply(e.status, e.body);
        } catch (Exception e) {
            reply = new Reply(500, fail("Internal error: " + e));
        }
        try (ex) {
            byte[] bytes = Json.write(reply.body()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.sendResponseHeaders(reply.status(), bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
        if (!raw.startsWith(PREFIX)) throw err(404, "Not found: " + raw);
        String rest = raw.substring(PREFIX.length()).replaceAll("/+$", "");
        String[] segs = rest.isEmpty() ? new String[0] : rest.split("/", -1);
        for (int k = 0; k < segs.length; k++) segs[k] = decode(segs[k], true);
        boolean pathKnown = false;
        for (Route rt : routes) {
            List<String> params = match(rt.pattern(), segs);
            if (params == null) continue;
            pathKnown = true;
            if (!rt.method().equals(method)) continue;
            Req req = new Req(ex, params);
            Object out;
            synchronized (this) {
                out = rt.handler().apply(req);
            }
            return out instanceof Reply rep ? rep : new Reply(200, out);
        }
        throw pathKnown ? new ApiError(405, fail("Method not allowed: " + method + " " + raw))
                : new ApiError(404, fail("Not found: " + method + " " + raw));
    }

    private static List<String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        List<String> params = new ArrayList<>();
        for (int k = 0; k < segs.length; k++) {
            if (pattern[k].equals("*")) params.add(segs[k]);
            else if (!pattern[k].equals(segs[k])) return null;
        }
        return params;
    }

    /** Percent-decoding; keepPlus for paths and the app's URL-encoded headers, where '+' is literal. */
    private static String decode(String s, boolean keepPlus) {
        try {
            return URLDecoder.decode(keepPlus ? s.replace("+", "%2B") : s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** One request: path parameters, query, headers and the JSON body (an object, possibly empty). */
    private static final class Req {
        final List<String> params;
        final Map<String, String> query = new HashMap<>();
        final Map<String, Object> body;
        final HttpExchange ex;
        final String remote;

        @SuppressWarnings("unchecked")
        Req(HttpExchange ex, List<String> params) throws IOException {
            this.ex = ex;
            this.params = params;
            this.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            String rq = ex.getRequestURI().getRawQuery();
            if (rq != null) for (String part : rq.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) query.put(decode(part.substring(0, eq), false), decode(part.substring(eq + 1), false));
            }
            String text;
            try (InputStream in = ex.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            Object parsed;
            try {
                parsed = text.isEmpty() ? new LinkedHashMap<>() : Json.parse(text);
            } catch (IllegalArgumentException e) {
                throw err(400, "Malformed JSON: " + e.getMessage());
            }
            if (!(parsed instanceof Map)) throw err(400, "The body must be a JSON object");
            body = (Map<String, Object>) parsed;
        }

        String p(int k) { return params.get(k); }

        String q(String name) { return query.getOrDefault(name, "").trim(); }

        int intQ(String name, int dflt) { return q(name).matches("\\d{1,9}") ? Integer.parseInt(q(name)) : dflt; }

        String rawHeader(String name) { return ex.getRequestHeaders().getFirst(name); }

        /** A header value, percent-decoded (the app URL-encodes Bengali names and places). */
        String header(String name) { return decode(or(rawHeader(name), ""), true).trim(); }

        boolean has(String key) { return body.get(key) != null; }

        /** The first present body value among the keys, as trimmed text ("" when none). */
        String str(String... keys) {
            for (String k : keys) {
                Object v = body.get(k);
                if (v instanceof String s && !s.isBlank()) return s.trim();
                if (v instanceof Number || v instanceof Boolean) return Json.write(v);
            }
            return "";
        }

        String raw(String key) { return body.get(key) instanceof String s ? s : ""; }

        double num(double dflt, String... keys) {
            for (String k : keys) {
                Object v = body.get(k);
                if (v instanceof Number n) return n.doubleValue();
                if (v instanceof String s && s.trim().replace(",", "").matches("-?\\d+(\\.\\d+)?"))
                    return Double.parseDouble(s.trim().replace(",", ""));
            }
            return dflt;
        }

        Boolean bool(String key) {
            Object v = body.get(key);
            return v instanceof Boolean b ? b : v instanceof String s && s.matches("(?i)true|false") ? Boolean.valueOf(s) : null;
        }

        /** A list of strings from a JSON array, or from one comma-separated string. */
        List<String> strings(String key) {
            List<String> out = new ArrayList<>();
            Object v = body.get(key);
            for (Object o : v instanceof List<?> l ? l : v instanceof String s ? List.of(s.split(",")) : List.of())
                if (o != null && !o.toString().isBlank()) out.add(o.toString().trim());
            return out;
        }
    }

    // ------------------------------------------------------------------ JSON

    /** Minimal JSON: parse gives Map (ordered) / List / String / Long / Double / Boolean / null;
     *  write takes the same plus any Collection or Number. Non-ASCII text stays as is (UTF-8). */
    static final class Json {
        private final String s;
        private int pos;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            if (j.skip() < text.length()) throw j.error("trailing characters");
            return v;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " at offset " + pos);
        }

        /** Skips whitespace and returns the position reached. */
        private int skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
            return pos;
        }

        private boolean eat(char c) {
            if (skip() < s.length() && s.charAt(pos) == c) { pos++; return true; }
            return false;
        }

        private void expect(char c) { if (!eat(c)) throw error("expected '" + c + "'"); }

        private Object value() {
            if (skip() >= s.length()) throw error("unexpected end");
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    if (skip() >= s.length() || s.charAt(pos) != '"') throw error("expected a key");
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (s.charAt(pos) == '"') return string();
            for (Object lit : new Object[]{true, false, null})
                if (s.startsWith(String.valueOf(lit), pos)) { pos += String.valueOf(lit).length(); return lit; }
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
            String t = s.substring(start, pos);
            try {
                // Unlike the JSON standard, this number reading also takes forms such as 007, +5,
                // .5 and 5. as numbers. The scan before this line gathers any run of digits,
                // signs, dots and exponent letters, a run such as 007 passes this pattern and
                // becomes the Long 7, and Double.parseDouble accepts the other three.
                return t.matches("-?\\d{1,18}") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
            } catch (NumberFormatException e) {
                throw error(t.isEmpty() ? "unexpected character" : "bad number");
            }
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (pos++; ; ) {
                if (pos >= s.length()) throw error("unterminated string");
                char c = s.charAt(pos++);
                if (c == '"') return b.toString();
                // A raw control character, such as a tab or newline byte inside the quotes, is
                // copied into the text as it is. The JSON standard requires such characters to be
                // escaped and has parsers refuse them unescaped.
                if (c != '\\') { b.append(c); continue; }
                char e = pos < s.length() ? s.charAt(pos++) : '?';
                int simple = "nrtbf\"\\/".indexOf(e);
                if (simple >= 0) b.append("\n\r\t\b\f\"\\/".charAt(simple));
                else if (e == 'u' && pos + 4 <= s.length() && s.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) {
                    b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                    pos += 4;
                } else throw error("bad escape");
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) b.append("null");
            else if (v instanceof Boolean || v instanceof Long || v instanceof Integer) b.append(v);
            else if (v instanceof Number n) {
                double d = n.doubleValue();
                if (!Double.isFinite(d)) b.append("null");
                else if (d == Math.rint(d) && Math.abs(d) < 1e15) b.append((long) d);
                else b.append(d);
            } else if (v instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    b.append(sep);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (v instanceof Collection<?> c) {
                b.append('[');
                String sep = "";
                for (Object o : c) {
                    b.append(sep);
                    write(b, o);
                    sep = ",";
                }
                b.append(']');
            } else quote(b, v.toString());
        }

        private static void quote(StringBuilder b, String str) {
            b.append('"');
            for (char c : str.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
