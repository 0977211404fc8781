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

    /** What ideas and blogs share: owner, moderation state, likes and distinct viewers. */
    private abstract static class Item {
        String id, ownerId, status = "pending", rejectionReason, createdAt, updatedAt, title = "", category = "";
        long seq;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> viewers = new LinkedHashSet<>();
    }

    private static final class Idea extends Item {
        String district = "", division = "", area = "", exactLocation = "", unit = "প্রতি পিস", description = "",
                image = "", supplierPhone = "", supplierWhatsApp = "";
        double wMin, wMax, rMin, rMax;
        List<String> images = new ArrayList<>(), tags = new ArrayList<>();
        final Set<String> dislikes = new LinkedHashSet<>();
    }

    private static final class Blog extends Item {
        String slug, excerpt = "", content = "", coverImage = "", authorTitle = "", publishedAt;
        boolean pinned;
        int pinOrder;
    }

    private static final class Comment {
        String id, kind, itemId, parentId, authorId, text, createdAt; // kind: "post" or "blog"
        long seq;
        final Set<String> likes = new LinkedHashSet<>();
    }

    private static final class Question {
        String id, authorId, title, description, category, district, createdAt, updatedAt;
        double budget;
        long seq;
        List<String> tags = new ArrayList<>();
        final Set<String> upvotedBy = new LinkedHashSet<>();
        final Set<String> viewers = new LinkedHashSet<>();
        final List<Answer> answers = new ArrayList<>();
    }

    private static final class Answer {
        String id, authorId, content, createdAt;
    }

    private static final class Note {
        String id, userId, actorId, type, title, message, targetKey, targetValue, createdAt;
        long seq;
        boolean read;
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

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String admins = System.getProperty("stub.admins");
        if (admins != null) {
            stub.adminEmails.clear();
            stub.adminEmails.addAll(commaList(admins));
        }
        String blocked = System.getProperty("stub.blocked");
        if (blocked != null) stub.blockedEmails.addAll(commaList(blocked));
        String reason = System.getProperty("stub.blockedReason");
        if (reason != null && !reason.isBlank()) stub.blockedReason = reason;
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println(stub.baseUrl());
    }

    private static List<String> commaList(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.isBlank()) out.add(p.trim().toLowerCase(Locale.ROOT));
        return out;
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
        route("DELETE", "posts/*", this::deletePost);
        route("GET", "posts/*/me", this::postViewerState);
        route("POST", "posts/*/view", r -> {
            Idea i = visibleIdea(r, r.p(0));
            i.viewers.add(visitor(r));
            return map("success", true, "viewsCount", i.viewers.size());
        });
        route("POST", "posts/*/like", r -> react(r, true));
        route("POST", "posts/*/dislike", r -> react(r, false));
        route("POST", "posts/*/save", this::toggleSave);
        route("GET", "posts/*/comments", r -> commentsReply(visibleIdea(r, r.p(0)), viewer(r)));
        route("POST", "posts/*/comments", r -> addComment(r, visibleIdea(r, r.p(0))));

        route("GET", "blogs", this::listBlogs);
        route("POST", "blogs", this::createBlog);
        route("POST", "blog", this::createBlog);
        route("GET", "blog/*", r -> map("success", true, "blog", blogJson(visibleBlog(r, r.p(0)), viewer(r), true)));
        route("POST", "blog/*/view", r -> {
            Blog b = visibleBlog(r, r.p(0));
            b.viewers.add(visitor(r));
            return map("success", true, "viewsCount", b.viewers.size());
        });
        route("PUT", "blogs/*", this::updateBlog);
        route("DELETE", "blogs/*", this::deleteBlog);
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
            throw new ApiError(400, fail("name, email and password are required"));
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, fail("A valid email is required"));
        if (password.length() < 6) throw new ApiError(400, fail("Password must be at least 6 characters"));
        if (isBlocked(email)) throw blockedError();
        if (userByEmail(email) != null) throw new ApiError(409, fail("An account with this email already exists"));
        User u = newUser(name, email, r);
        u.salt = HexFormat.of().formatHex(randomBytes(16));
        u.passwordHash = hash(u.salt, password);
        return authReply(201, u, "Account created");
    }

    private Object login(Req r) {
        User u = userByEmail(r.str("email"));
        String password = r.raw("password");
        if (u == null || u.passwordHash == null || !u.passwordHash.equals(hash(u.salt, password)))
            throw new ApiError(401, fail(u != null && u.passwordHash == null
                    ? "This account signs in with Google" : "Incorrect email or password"));
        if (isBlocked(u.email)) throw blockedError();
        return authReply(200, u, "Logged in");
    }

    /** Google sign-in by the e-mail and name the app sends; no Google service is asked. */
    private Object googleLogin(Req r) {
        String email = r.str("email").toLowerCase(Locale.ROOT);
        if (!email.contains("@")) throw new ApiError(400, fail("A valid email is required"));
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
        reply.headers.put("Set-Cookie", "token=" + token + "; Path=/; HttpOnly; SameSite=Lax");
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
        List<String> saved = new ArrayList<>();
        for (String id : u.saved) if (ideas.containsKey(id)) saved.add(id);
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
        if (u == null) throw new ApiError(401, fail("Login required"));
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

    private boolean isAdmin(User u) {
        return u != null && containsIgnoreCase(adminEmails, u.email);
    }

    private boolean isBlocked(String email) {
        return containsIgnoreCase(blockedEmails, email);
    }

    private static boolean containsIgnoreCase(Set<String> set, String s) {
        for (String e : set) if (e.trim().equalsIgnoreCase(s)) return true;
        return false;
    }

    private User userByEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User findUser(String key) {
        User u = users.get(key);
        return u != null ? u : userByEmail(key);
    }

    private List<User> followers(User u) {
        List<User> out = new ArrayList<>();
        for (User o : users.values()) if (o.following.contains(u.id)) out.add(o);
        return out;
    }

    private Map<String, Object> authorJson(String userId) {
        User u = users.get(userId);
        if (u == null) return map("id", userId, "name", "");
        return map("id", u.id, "name", u.name, "avatar", u.avatar, "role", isAdmin(u) ? "admin" : "user");
    }

    private String nameOf(String userId) {
        User u = users.get(userId);
        return u == null ? "" : u.name;
    }

    // ------------------------------------------------------------------ ideas (posts)

    private boolean canSee(Item it, User v) {
        return "approved".equals(it.status) || (v != null && (v.id.equals(it.ownerId) || isAdmin(v)));
    }

    private boolean canManage(Item it, User u) {
        return u.id.equals(it.ownerId) || isAdmin(u);
    }

    private Idea visibleIdea(Req r, String id) {
        Idea i = ideas.get(id);
        if (i == null || !canSee(i, viewer(r))) throw new ApiError(404, fail("Idea not found"));
        return i;
    }

    /** Which moderation states a list shows: approved for everyone; an admin also gets pending items
     *  (the app fills its moderation queue from the same list) or exactly the status asked for. */
    private Predicate<Item> statusFilter(Req r, User v) {
        String status = r.q("status");
        if (!isAdmin(v)) return it -> "approved".equals(it.status);
        if (status.isEmpty()) return it -> !"rejected".equals(it.status);
        if (status.equals("all")) return it -> true;
        return it -> it.status.equals(status);
    }

    private Object listPosts(Req r) {
        User v = viewer(r);
        Predicate<Item> status = statusFilter(r, v);
        String search = r.q("search").toLowerCase(Locale.ROOT);
        List<Idea> list = new ArrayList<>();
        for (Idea i : ideas.values()) {
            if (!status.test(i) || !matches(i.category, r.q("category")) || !matches(i.division, r.q("division"))
                    || !matches(i.district, r.q("district"))) continue;
            String hay = String.join(" ", i.title, i.description, i.category, i.district, i.division, i.area,
                    i.exactLocation, String.join(" ", i.tags)).toLowerCase(Locale.ROOT);
            if (!search.isEmpty() && !hay.contains(search)) continue;
            list.add(i);
        }
        Comparator<Idea> newest = Comparator.comparingLong((Idea i) -> i.seq).reversed();
        Comparator<Idea> order = switch (r.q("sort")) {
            case "oldest" -> newest.reversed();
            case "profit_high", "profit" -> Comparator.comparingDouble((Idea i) -> -margin(i)).thenComparing(newest);
            case "price_low" -> Comparator.comparingDouble((Idea i) -> mid(i.wMin, i.wMax)).thenComparing(newest);
            case "popular", "likes", "top", "trending" ->
                    Comparator.comparingInt((Idea i) -> -i.likes.size()).thenComparing(newest);
            case "views", "most_viewed" -> Comparator.comparingInt((Idea i) -> -i.viewers.size()).thenComparing(newest);
            default -> newest;
        };
        list.sort(order);
        List<Object> items = new ArrayList<>();
        for (Idea i : page(list, r)) items.add(ideaJson(i, v, false));
        return listReply(r, list.size(), items);
    }

    /** A filter value that names "all" in either language means no filter; otherwise a contains match. */
    private static boolean matches(String value, String filter) {
        if (filter.isEmpty()) return true;
        String f = filter.toLowerCase(Locale.ROOT);
        if (f.equals("all") || f.startsWith("all ") || f.startsWith("সব")) return true;
        return value.toLowerCase(Locale.ROOT).contains(f);
    }

    private static double mid(double min, double max) {
        return max > min ? (min + max) / 2 : min;
    }

    private static double margin(Idea i) {
        return Math.max(0, mid(i.rMin, i.rMax) - mid(i.wMin, i.wMax));
    }

    private static String potential(Idea i) {
        double sell = mid(i.rMin, i.rMax);
        double pct = sell > 0 ? margin(i) / sell * 100 : 0;
        return pct >= 35 ? "high" : pct >= 15 ? "medium" : "low";
    }

    private Object createPost(Req r) {
        User u = writer(r);
        if (r.str("title").isEmpty()) throw new ApiError(400, fail("title is required"));
        Idea i = new Idea();
        i.id = next("p");
        i.seq = counters.get("p");
        i.ownerId = u.id;
        i.district = or(r.str("district"), or(r.header("X-User-District"), u.district));
        i.division = or(r.str("division"), or(r.header("X-User-Division"), u.division));
        i.createdAt = i.updatedAt = now();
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
        if (r.has("supplierPhone")) i.supplierPhone = r.str("supplierPhone");
        if (r.has("supplierWhatsApp")) i.supplierWhatsApp = r.str("supplierWhatsApp");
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
        Idea i = ideas.get(r.p(0));
        if (i == null) throw new ApiError(404, fail("Idea not found"));
        if (!canManage(i, u)) throw new ApiError(403, fail("Only the author or an admin can change this idea"));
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
                throw new ApiError(403, fail("Only an admin can change the status"));
            if ("rejected".equals(it.status)) {
                it.status = "pending";
                it.rejectionReason = null;
            }
            return;
        }
        if (status.isEmpty() || status.equals(it.status)) return;
        if (!List.of("approved", "rejected", "pending").contains(status))
            throw new ApiError(400, fail("status must be approved, rejected or pending"));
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

    private Object deletePost(Req r) {
        User u = writer(r);
        Idea i = ideas.get(r.p(0));
        if (i == null) throw new ApiError(404, fail("Idea not found"));
        if (!canManage(i, u)) throw new ApiError(403, fail("Only the author or an admin can delete this idea"));
        ideas.remove(i.id);
        comments.values().removeIf(c -> c.kind.equals("post") && c.itemId.equals(i.id));
        for (User o : users.values()) o.saved.remove(i.id);
        return map("success", true, "message", "Idea deleted", "id", i.id);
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
        List<Object> out = new ArrayList<>();
        for (String id : u.saved) {
            Idea i = ideas.get(id);
            if (i != null && canSee(i, u)) out.add(ideaJson(i, u, false));
        }
        return out;
    }

    private Map<String, Object> ideaJson(Idea i, User v, boolean withComments) {
        User owner = users.get(i.ownerId);
        Map<String, Object> m = map("id", i.id, "_id", i.id, "title", i.title, "category", i.category,
                "district", i.district, "division", i.division, "area", i.area, "upazilaOrArea", i.area,
                "exactLocation", i.exactLocation, "wholesalePrice", i.wMin, "wholesalePriceMax", i.wMax,
                "retailPrice", i.rMin, "retailPriceMax", i.rMax, "unit", i.unit, "profitPotential", potential(i),
                "description", i.description, "image", i.image, "images", i.images, "tags", i.tags,
                "author", authorJson(i.ownerId), "userId", i.ownerId, "authorName", owner == null ? "" : owner.name,
                "authorAvatar", owner == null ? "" : owner.avatar,
                "likesCount", i.likes.size(), "dislikesCount", i.dislikes.size(), "viewsCount", i.viewers.size(),
                "commentsCount", countComments("post", i.id), "status", i.status,
                "rejectionReason", i.rejectionReason, "createdAt", i.createdAt, "updatedAt", i.updatedAt);
        if (!i.supplierPhone.isEmpty()) m.put("supplierPhone", i.supplierPhone);
        if (!i.supplierWhatsApp.isEmpty()) m.put("supplierWhatsApp", i.supplierWhatsApp);
        if (v != null) {
            boolean saved = v.saved.contains(i.id);
            m.put("saved", saved);
            m.put("isSaved", saved);
            m.put("savedByMe", saved);
            String re = reaction(i, v);
            if (re != null) m.put("userReaction", re);
        }
        if (withComments) m.put("comments", commentTree(kindOf(i), i.id, v));
        return m;
    }

    private Object myPosts(Req r) {
        User u = need(r);
        String status = r.q("status");
        List<Object> items = new ArrayList<>();
        List<Idea> own = new ArrayList<>();
        for (Idea i : ideas.values())
            if (i.ownerId.equals(u.id) && (status.isEmpty() || status.equals("all") || status.equals(i.status))) own.add(i);
        own.sort(Comparator.comparingLong((Idea i) -> i.seq).reversed());
        for (Idea i : own) items.add(ideaJson(i, u, false));
        return map("success", true, "count", items.size(), "total", items.size(), "items", items);
    }

    // ------------------------------------------------------------------ blogs

    private Blog blogByKey(String key) {
        for (Blog b : blogs.values()) if (b.slug.equals(key) || b.id.equals(key)) return b;
        return null;
    }

    private Blog visibleBlog(Req r, String key) {
        Blog b = blogByKey(key);
        if (b == null || !canSee(b, viewer(r))) throw new ApiError(404, fail("Blog not found"));
        return b;
    }

    private Object listBlogs(Req r) {
        User v = viewer(r);
        Predicate<Item> status = statusFilter(r, v);
        List<Blog> list = new ArrayList<>();
        for (Blog b : blogs.values()) if (status.test(b) && matches(b.category, r.q("category"))) list.add(b);
        list.sort(Comparator.comparing((Blog b) -> !b.pinned).thenComparingInt(b -> b.pinned ? b.pinOrder : 0)
                .thenComparing(Comparator.comparingLong((Blog b) -> b.seq).reversed()));
        List<Object> items = new ArrayList<>();
        for (Blog b : page(list, r)) items.add(blogJson(b, v, false));
        return listReply(r, list.size(), items);
    }

    private Object createBlog(Req r) {
        User u = writer(r);
        if (r.str("title").isEmpty() || r.str("content").isEmpty())
            throw new ApiError(400, fail("title and content are required"));
        Blog b = new Blog();
        b.id = next("b");
        b.seq = counters.get("b");
        b.ownerId = u.id;
        b.createdAt = b.updatedAt = now();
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
        if (r.has("authorTitle")) b.authorTitle = r.str("authorTitle");
        String cover = r.str("coverImage", "image");
        if (!cover.isEmpty()) b.coverImage = cover;
    }

    private static String slugify(String s) {
        String slug = s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{M}\\p{N}]+", "-").replaceAll("(^-+|-+$)", "");
        return slug.length() > 60 ? slug.substring(0, 60).replaceAll("-+$", "") : slug;
    }

    private Object updateBlog(Req r) {
        User u = writer(r);
        Blog b = blogByKey(r.p(0));
        if (b == null) throw new ApiError(404, fail("Blog not found"));
        if (!canManage(b, u)) throw new ApiError(403, fail("Only the author or an admin can change this blog"));
        applyBlog(b, r);
        Boolean pin = r.bool("isPinned");
        if (pin == null) pin = r.bool("pinned");
        if (pin != null || r.has("pinOrder")) {
            if (!isAdmin(u)) throw new ApiError(403, fail("Only an admin can pin blogs"));
            if (pin != null) b.pinned = pin;
            if (r.has("pinOrder")) b.pinOrder = (int) r.num(0, "pinOrder");
        }
        moderate(b, r, u, "ব্লগ");
        b.updatedAt = now();
        return map("success", true, "message", "Blog updated", "blog", blogJson(b, u, true));
    }

    private Object deleteBlog(Req r) {
        User u = writer(r);
        Blog b = blogByKey(r.p(0));
        if (b == null) throw new ApiError(404, fail("Blog not found"));
        if (!canManage(b, u)) throw new ApiError(403, fail("Only the author or an admin can delete this blog"));
        blogs.remove(b.id);
        comments.values().removeIf(c -> c.kind.equals("blog") && c.itemId.equals(b.id));
        return map("success", true, "message", "Blog deleted", "slug", b.slug);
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
        Map<String, Object> m = map("id", b.id, "_id", b.id, "slug", b.slug, "title", b.title, "category", b.category,
                "excerpt", excerpt, "content", b.content, "coverImage", b.coverImage, "image", b.coverImage,
                "readingTime", Math.max(1, (words + 199) / 200), "author", authorJson(b.ownerId), "userId", b.ownerId,
                "authorName", owner == null ? "" : owner.name, "authorAvatar", owner == null ? "" : owner.avatar,
                "isPinned", b.pinned, "pinOrder", b.pinOrder, "likesCount", b.likes.size(),
                "likedByMe", v != null && b.likes.contains(v.id), "viewsCount", b.viewers.size(),
                "commentsCount", countComments("blog", b.id), "status", b.status, "rejectionReason", b.rejectionReason,
                "createdAt", b.createdAt, "updatedAt", b.updatedAt, "publishedAt", b.publishedAt);
        if (!b.authorTitle.isEmpty()) m.put("authorTitle", b.authorTitle);
        if (withComments) m.put("comments", commentTree("blog", b.id, v));
        return m;
    }

    private Object myBlogs(Req r) {
        User u = need(r);
        List<Blog> own = new ArrayList<>();
        for (Blog b : blogs.values()) if (b.ownerId.equals(u.id)) own.add(b);
        own.sort(Comparator.comparingLong((Blog b) -> b.seq).reversed());
        List<Object> items = new ArrayList<>();
        for (Blog b : own) items.add(blogJson(b, u, false));
        return map("success", true, "count", items.size(), "total", items.size(), "items", items);
    }

    // ------------------------------------------------------------------ comments

    private static String kindOf(Item it) {
        return it instanceof Blog ? "blog" : "post";
    }

    private int countComments(String kind, String itemId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.kind.equals(kind) && c.itemId.equals(itemId)) n++;
        return n;
    }

    /** Top-level comments, oldest first, each with its replies nested under "replies". */
    private List<Object> commentTree(String kind, String itemId, User v) {
        Map<String, List<Comment>> children = new HashMap<>();
        for (Comment c : comments.values())
            if (c.kind.equals(kind) && c.itemId.equals(itemId))
                children.computeIfAbsent(c.parentId == null ? "" : c.parentId, k -> new ArrayList<>()).add(c);
        return commentList(children, "", v);
    }

    private List<Object> commentList(Map<String, List<Comment>> children, String parent, User v) {
        List<Object> out = new ArrayList<>();
        for (Comment c : children.getOrDefault(parent, List.of())) {
            Map<String, Object> m = commentJson(c, v);
            m.put("replies", commentList(children, c.id, v));
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> commentJson(Comment c, User v) {
        User a = users.get(c.authorId);
        String name = a == null ? "" : a.name, avatar = a == null ? "" : a.avatar;
        return map("id", c.id, "_id", c.id, c.kind.equals("blog") ? "blogId" : "postId", c.itemId,
                "parentId", c.parentId, "userId", c.authorId, "authorId", c.authorId, "userName", name,
                "authorName", name, "avatar", avatar.isEmpty() ? null : avatar, "author", authorJson(c.authorId),
                "text", c.text, "content", c.text, "likesCount", c.likes.size(),
                "likedByMe", v != null && c.likes.contains(v.id), "createdAt", c.createdAt);
    }

    private Object commentsReply(Item it, User v) {
        return map("success", true, "comments", commentTree(kindOf(it), it.id, v), "total", countComments(kindOf(it), it.id));
    }

    private Object addComment(Req r, Item it) {
        User u = writer(r);
        String text = r.str("text", "content", "comment", "body", "message");
        if (text.isEmpty()) throw new ApiError(400, fail("Comment text is required"));
        String parentId = r.str("parentId", "parentCommentId", "replyTo");
        Comment parent = parentId.isEmpty() ? null : comments.get(parentId);
        if (!parentId.isEmpty() && (parent == null || !parent.itemId.equals(it.id) || !parent.kind.equals(kindOf(it))))
            throw new ApiError(404, fail("Parent comment not found"));
        Comment c = new Comment();
        c.id = next("c");
        c.seq = counters.get("c");
        c.kind = kindOf(it);
        c.itemId = it.id;
        c.parentId = parent == null ? null : parent.id;
        c.authorId = u.id;
        c.text = text;
        c.createdAt = now();
        comments.put(c.id, c);
        boolean blog = it instanceof Blog;
        String what = blog ? "ব্লগ" : "আইডিয়া", key = blog ? "blogSlug" : "postId";
        String target = it instanceof Blog b ? b.slug : it.id, snippet = snippet(text);
        if (parent != null) notify(parent.authorId, u, "COMMENT", "💬 আপনার কমেন্টে নতুন রিপ্লাই",
                u.name + " আপনার কমেন্টের উত্তর দিয়েছেন: " + snippet, key, target);
        if (parent == null || !it.ownerId.equals(parent.authorId))
            notify(it.ownerId, u, "COMMENT", "💬 নতুন কমেন্ট",
                    u.name + " আপনার " + what + " “" + it.title + "”-এ কমেন্ট করেছেন: " + snippet, key, target);
        return new Reply(201, map("success", true, "message", "Comment added", "comment", commentJson(c, u),
                "comments", commentTree(c.kind, it.id, u), "commentsCount", countComments(c.kind, it.id)));
    }

    private Item itemOf(Comment c) {
        return c.kind.equals("blog") ? blogs.get(c.itemId) : ideas.get(c.itemId);
    }

    private Object likeComment(Req r) {
        User u = writer(r);
        Comment c = comments.get(r.p(0));
        if (c == null || !canSee(itemOf(c), u)) throw new ApiError(404, fail("Comment not found"));
        boolean liked = !c.likes.remove(u.id);
        if (liked) c.likes.add(u.id);
        return map("success", true, "commentId", c.id, "likesCount", c.likes.size(), "likedByMe", liked, "liked", liked);
    }

    private Object deleteComment(Req r) {
        User u = writer(r);
        Comment c = comments.get(r.p(0));
        if (c == null) throw new ApiError(404, fail("Comment not found"));
        if (!c.authorId.equals(u.id) && !isAdmin(u))
            throw new ApiError(403, fail("Only the comment's author or an admin can delete it"));
        List<String> gone = new ArrayList<>(List.of(c.id));
        for (int k = 0; k < gone.size(); k++)
            for (Comment o : comments.values()) if (gone.get(k).equals(o.parentId)) gone.add(o.id);
        gone.forEach(comments::remove);
        return map("success", true, "message", "Comment deleted", "deletedIds", gone,
                "commentsCount", countComments(c.kind, c.itemId));
    }

    /** Views count distinct visitors: X-Visitor-Id or body visitorId, else the user, else the address. */
    private String visitor(Req r) {
        String id = or(r.header("X-Visitor-Id"), r.str("visitorId"));
        if (!id.isEmpty()) return "v:" + id;
        User u = viewer(r);
        return u != null ? "u:" + u.id : "ip:" + r.remote;
    }

    private static String snippet(String s) {
        return s.length() <= 80 ? s : s.substring(0, 79) + "…";
    }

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
        Note n = new Note();
        n.id = next("n");
        n.seq = counters.get("n");
        n.userId = to;
        n.actorId = actorId;
        n.type = type;
        n.title = title;
        n.message = message;
        n.targetKey = key;
        n.targetValue = value;
        n.createdAt = now();
        notes.add(n);
    }

    private Map<String, Object> noteJson(Note n) {
        return map("id", n.id, "type", n.type, "title", n.title, "message", n.message, n.targetKey, n.targetValue,
                "actorId", n.actorId, "actorName", n.actorId == null ? null : nameOf(n.actorId),
                "createdAt", n.createdAt, "isRead", n.read);
    }

    private List<Note> notesOf(User u) {
        List<Note> out = new ArrayList<>();
        for (Note n : notes) if (n.userId.equals(u.id)) out.add(n);
        out.sort(Comparator.comparingLong((Note n) -> n.seq).reversed());
        return out;
    }

    private Object listNotes(Req r) {
        User u = need(r);
        String filter = r.q("filter");
        List<Note> mine = notesOf(u), shown = new ArrayList<>();
        int unread = 0;
        for (Note n : mine) {
            if (!n.read) unread++;
            if (filter.equals("unread") ? !n.read : !filter.equals("read") || n.read) shown.add(n);
        }
        List<Object> items = new ArrayList<>();
        for (Note n : page(shown, r)) items.add(noteJson(n));
        return map("success", true, "notifications", items, "unreadCount", unread, "total", shown.size(),
                "page", r.intQ("page", 1), "limit", r.intQ("limit", 50));
    }

    private Object readNote(Req r) {
        User u = need(r);
        for (Note n : notes)
            if (n.id.equals(r.p(0)) && n.userId.equals(u.id)) {
                n.read = true;
                return map("success", true, "notification", noteJson(n));
            }
        throw new ApiError(404, fail("Notification not found"));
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
        Map<String, Integer> ideaStats = new LinkedHashMap<>(), blogStats = new LinkedHashMap<>();
        int likes = 0, views = 0;
        for (Idea i : ideas.values()) if (i.ownerId.equals(u.id)) {
            ideaStats.merge("total", 1, Integer::sum);
            ideaStats.merge(i.status, 1, Integer::sum);
            likes += i.likes.size();
            views += i.viewers.size();
        }
        for (Blog b : blogs.values()) if (b.ownerId.equals(u.id)) {
            blogStats.merge("total", 1, Integer::sum);
            blogStats.merge(b.status, 1, Integer::sum);
            likes += b.likes.size();
            views += b.viewers.size();
        }
        int unread = 0;
        for (Note n : notesOf(u)) if (!n.read) unread++;
        Map<String, Object> ov = userJson(u);
        ov.put("stats", map("ideas", ideaStats, "blogs", blogStats, "totalLikes", likes, "totalViews", views,
                "followersCount", followers(u).size(), "followingCount", u.following.size(), "unreadNotifications", unread));
        return map("success", true, "overview", ov);
    }

    private Object publicProfile(Req r) {
        User v = viewer(r);
        User u = findUser(r.p(0));
        if (u == null) throw new ApiError(404, fail("User not found"));
        List<Object> ideaList = new ArrayList<>(), blogList = new ArrayList<>();
        List<Idea> own = new ArrayList<>(ideas.values());
        own.sort(Comparator.comparingLong((Idea i) -> i.seq).reversed());
        for (Idea i : own) if (i.ownerId.equals(u.id) && "approved".equals(i.status)) ideaList.add(ideaJson(i, v, false));
        List<Blog> ownBlogs = new ArrayList<>(blogs.values());
        ownBlogs.sort(Comparator.comparingLong((Blog b) -> b.seq).reversed());
        for (Blog b : ownBlogs) if (b.ownerId.equals(u.id) && "approved".equals(b.status)) blogList.add(blogJson(b, v, false));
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
        if (target == null) throw new ApiError(404, fail("User not found"));
        if (target.id.equals(me.id)) throw new ApiError(400, fail("You cannot follow yourself"));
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
        Question q = questions.get(id);
        if (q == null) throw new ApiError(404, fail("Question not found"));
        return q;
    }

    private Map<String, Object> questionJson(Question q, User v, boolean withAnswers) {
        User a = users.get(q.authorId);
        Map<String, Object> m = map("id", q.id, "_id", q.id, "title", q.title, "description", q.description,
                "category", q.category, "district", q.district, "budget", q.budget, "tags", q.tags,
                "author", authorJson(q.authorId), "userId", q.authorId, "authorName", a == null ? "" : a.name,
                "authorAvatar", a == null ? "" : a.avatar, "upvotes", q.upvotedBy.size(),
                "upvotedBy", new ArrayList<>(q.upvotedBy), "upvotedByMe", v != null && q.upvotedBy.contains(v.id),
                "views", q.viewers.size(), "answersCount", q.answers.size(), "status", "active", "isEdited", false,
                "createdAt", q.createdAt, "updatedAt", q.updatedAt);
        if (withAnswers) {
            List<Object> answers = new ArrayList<>();
            for (Answer an : q.answers) answers.add(answerJson(an));
            m.put("answers", answers);
        }
        return m;
    }

    private Map<String, Object> answerJson(Answer an) {
        User a = users.get(an.authorId);
        return map("id", an.id, "_id", an.id, "content", an.content, "author", authorJson(an.authorId),
                "userId", an.authorId, "authorName", a == null ? "" : a.name, "authorAvatar", a == null ? "" : a.avatar,
                "upvotes", 0, "createdAt", an.createdAt);
    }

    private Object listQuestions(Req r) {
        User v = viewer(r);
        String search = r.q("search").toLowerCase(Locale.ROOT);
        List<Question> list = new ArrayList<>();
        for (Question q : questions.values()) {
            String hay = (q.title + " " + q.description + " " + String.join(" ", q.tags)).toLowerCase(Locale.ROOT);
            if ((search.isEmpty() || hay.contains(search)) && matches(q.district, r.q("district"))
                    && matches(q.category, r.q("category")) && (!r.q("sort").equals("unanswered") || q.answers.isEmpty()))
                list.add(q);
        }
        Comparator<Question> newest = Comparator.comparingLong((Question q) -> q.seq).reversed();
        list.sort(switch (r.q("sort")) {
            case "oldest" -> newest.reversed();
            case "popular", "upvotes", "top", "most_upvoted" ->
                    Comparator.comparingInt((Question q) -> -q.upvotedBy.size()).thenComparing(newest);
            case "answers", "most_answered" -> Comparator.comparingInt((Question q) -> -q.answers.size()).thenComparing(newest);
            default -> newest;
        });
        List<Object> items = new ArrayList<>();
        for (Question q : page(list, r)) items.add(questionJson(q, v, false));
        return listReply(r, list.size(), items);
    }

    private Object questionDetail(Req r) {
        User v = viewer(r);
        Question q = question(r.p(0));
        q.viewers.add(v != null ? v.id : "ip:" + r.remote);
        return map("success", true, "question", questionJson(q, v, true));
    }

    private Object createQuestion(Req r) {
        User u = writer(r);
        if (r.str("title").isEmpty()) throw new ApiError(400, fail("title is required"));
        Question q = new Question();
        q.id = next("q");
        q.seq = counters.get("q");
        q.authorId = u.id;
        q.title = r.str("title");
        q.description = r.str("description", "content");
        q.category = or(r.str("category"), "সাধারণ পরামর্শ");
        q.district = or(r.str("district"), u.district);
        q.budget = r.num(0, "budget");
        q.tags = r.strings("tags");
        q.createdAt = q.updatedAt = now();
        questions.put(q.id, q);
        return new Reply(201, map("success", true, "message", "Question posted", "question", questionJson(q, u, true)));
    }

    private Object addAnswer(Req r) {
        User u = writer(r);
        Question q = question(r.p(0));
        String content = r.str("content", "text", "body");
        if (content.isEmpty()) throw new ApiError(400, fail("Answer content is required"));
        Answer an = new Answer();
        an.id = next("a");
        an.authorId = u.id;
        an.content = content;
        an.createdAt = q.updatedAt = now();
        q.answers.add(an);
        notify(q.authorId, u, "COMMUNITY_ANSWER", "💡 আপনার প্রশ্নে নতুন পরামর্শ এসেছে!",
                u.name + " আপনার প্রশ্ন “" + q.title + "”-এ উত্তর দিয়েছেন: " + snippet(content), "questionId", q.id);
        return new Reply(201, map("success", true, "message", "Answer added", "answer", answerJson(an),
                "question", questionJson(q, u, true)));
    }

    /** One upvote per user; a second upvote by the same user takes it back (the app toggles too). */
    private Object upvote(Req r) {
        User u = writer(r);
        Question q = question(r.p(0));
        boolean now = !q.upvotedBy.remove(u.id);
        if (now) q.upvotedBy.add(u.id);
        return map("success", true, "upvoted", now, "upvotes", q.upvotedBy.size(),
                "upvotedBy", new ArrayList<>(q.upvotedBy), "question", questionJson(q, u, false));
    }

    // ------------------------------------------------------------------ advisor

    /** Suggestions from stored approved ideas that fit the budget, place and category; when none fit,
     *  generic plans by budget tier. Cost lines always add up to the budget. */
    private Object advise(Req r) {
        double budget = r.num(0, "budget");
        if (!(budget > 0)) throw new ApiError(400, fail("budget must be a positive number"));
        String division = r.str("division"), district = r.str("district"), category = r.str("category");
        boolean anyPlace = (district.isEmpty() || matches("", district)) && (division.isEmpty() || matches("", division));
        record Fit(Idea idea, int place, long qty, double monthly) {}
        List<Fit> fits = new ArrayList<>();
        for (Idea i : ideas.values()) {
            if (!"approved".equals(i.status) || !matches(i.category, category)) continue;
            int place = anyPlace ? 1 : !district.isEmpty() && !matches("", district) && matches(i.district, district) ? 2
                    : !division.isEmpty() && !matches("", division) && matches(i.division, division) ? 1 : 0;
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

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return Json.write(round(d));
    }

    private static double clamp(double d, double lo, double hi) {
        return Math.max(lo, Math.min(hi, d));
    }

    // ------------------------------------------------------------------ shared helpers

    private String next(String prefix) {
        long n = counters.merge(prefix, 1L, Long::sum);
        return prefix + n;
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String or(String s, String fallback) {
        return s == null || s.isBlank() ? fallback : s;
    }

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

    private static Map<String, Object> fail(String message) {
        return map("success", false, "message", message);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    @FunctionalInterface
    private interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, String[] pattern, Handler handler) {}

    private static final class Reply {
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    @SuppressWarnings("serial")
    private static final class ApiError extends RuntimeException {
        final int status;
        final Object body;

        ApiError(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private void route(String method, String pattern, Handler h) {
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
        try {
            byte[] bytes = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            ex.sendResponseHeaders(reply.status, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        if (!raw.startsWith(PREFIX)) throw new ApiError(404, fail("Not found: " + raw));
        String rest = raw.substring(PREFIX.length()).replaceAll("/+$", "");
        String[] segs = rest.isEmpty() ? new String[0] : rest.split("/", -1);
        for (int k = 0; k < segs.length; k++) segs[k] = decode(segs[k]);
        boolean pathKnown = false;
        for (Route rt : routes) {
            List<String> params = match(rt.pattern(), segs);
            if (params == null) continue;
            pathKnown = true;
            if (!rt.method().equals(ex.getRequestMethod())) continue;
            Req req = new Req(ex, params);
            Object out;
            synchronized (this) {
                out = rt.handler().handle(req);
            }
            return out instanceof Reply rep ? rep : new Reply(200, out);
        }
        if (pathKnown) throw new ApiError(405, fail("Method not allowed: " + ex.getRequestMethod() + " " + raw));
        throw new ApiError(404, fail("Not found: " + ex.getRequestMethod() + " " + raw));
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

    /** Percent-decoding that keeps '+' literal, as in paths and in the app's URL-encoded headers. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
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
                if (eq > 0) query.put(decodeQuery(part.substring(0, eq)), decodeQuery(part.substring(eq + 1)));
            }
            String text;
            try (InputStream in = ex.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            Object parsed;
            try {
                parsed = text.isEmpty() ? new LinkedHashMap<>() : Json.parse(text);
            } catch (IllegalArgumentException e) {
                throw new ApiError(400, fail("Malformed JSON: " + e.getMessage()));
            }
            if (!(parsed instanceof Map)) throw new ApiError(400, fail("The body must be a JSON object"));
            body = (Map<String, Object>) parsed;
        }

        private static String decodeQuery(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        String p(int k) {
            return params.get(k);
        }

        String q(String name) {
            return query.getOrDefault(name, "").trim();
        }

        int intQ(String name, int dflt) {
            try {
                return Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        String rawHeader(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A header value, percent-decoded (the app URL-encodes Bengali names and places). */
        String header(String name) {
            String v = rawHeader(name);
            return v == null ? "" : decode(v).trim();
        }

        boolean has(String key) {
            return body.containsKey(key) && body.get(key) != null;
        }

        /** The first present body value among the keys, as trimmed text ("" when none). */
        String str(String... keys) {
            for (String k : keys) {
                Object v = body.get(k);
                if (v instanceof String s && !s.isBlank()) return s.trim();
                if (v instanceof Number || v instanceof Boolean) return Json.write(v);
            }
            return "";
        }

        String raw(String key) {
            return body.get(key) instanceof String s ? s : "";
        }

        double num(double dflt, String... keys) {
            for (String k : keys) {
                Object v = body.get(k);
                if (v instanceof Number n) return n.doubleValue();
                if (v instanceof String s) try {
                    return Double.parseDouble(s.replace(",", "").trim());
                } catch (NumberFormatException ignored) {
                    // try the next key
                }
            }
            return dflt;
        }

        Boolean bool(String key) {
            Object v = body.get(key);
            if (v instanceof Boolean b) return b;
            if (v instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")))
                return Boolean.parseBoolean(s);
            return null;
        }

        /** A list of strings from a JSON array, or from one comma-separated string. */
        List<String> strings(String key) {
            List<String> out = new ArrayList<>();
            Object v = body.get(key);
            if (v instanceof List<?> list) {
                for (Object o : list) if (o != null && !o.toString().isBlank()) out.add(o.toString().trim());
            } else if (v instanceof String s) {
                for (String p : s.split(",")) if (!p.isBlank()) out.add(p.trim());
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ JSON

    /** Minimal JSON: parse gives Map (ordered) / List / String / Long / Double / Boolean / null;
     *  write accepts the same plus any Collection and Number. Non-ASCII text stays as UTF-8. */
    static final class Json {
        private final String s;
        private int pos;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.ws();
            if (j.pos != text.length()) throw j.error("trailing characters");
            return v;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " at offset " + pos);
        }

        private void ws() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        private Object value() {
            ws();
            if (pos >= s.length()) throw error("unexpected end");
            char c = s.charAt(pos);
            switch (c) {
                case '{': {
                    pos++;
                    Map<String, Object> m = new LinkedHashMap<>();
                    ws();
                    if (peek('}')) return m;
                    do {
                        ws();
                        if (pos >= s.length() || s.charAt(pos) != '"') throw error("expected a key");
                        String k = string();
                        ws();
                        expect(':');
                        m.put(k, value());
                        ws();
                    } while (peek(','));
                    expect('}');
                    return m;
                }
                case '[': {
                    pos++;
                    List<Object> l = new ArrayList<>();
                    ws();
                    if (peek(']')) return l;
                    do l.add(value()); while (peekWs(','));
                    ws();
                    expect(']');
                    return l;
                }
                case '"':
                    return string();
                default:
                    if (s.startsWith("true", pos)) { pos += 4; return Boolean.TRUE; }
                    if (s.startsWith("false", pos)) { pos += 5; return Boolean.FALSE; }
                    if (s.startsWith("null", pos)) { pos += 4; return null; }
                    return number();
            }
        }

        private boolean peek(char c) {
            if (pos < s.length() && s.charAt(pos) == c) { pos++; return true; }
            return false;
        }

        private boolean peekWs(char c) {
            ws();
            return peek(c);
        }

        private void expect(char c) {
            if (!peek(c)) throw error("expected '" + c + "'");
        }

        private Object number() {
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
            String t = s.substring(start, pos);
            if (t.isEmpty()) throw error("unexpected character");
            try {
                if (t.matches("-?\\d{1,18}")) return Long.parseLong(t);
                return Double.parseDouble(t);
            } catch (NumberFormatException e) {
                throw error("bad number");
            }
        }

        private String string() {
            pos++; // opening quote
            StringBuilder b = new StringBuilder();
            while (true) {
                if (pos >= s.length()) throw error("unterminated string");
                char c = s.charAt(pos++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (pos >= s.length()) throw error("unterminated escape");
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> {
                        if (pos + 4 > s.length()) throw error("bad unicode escape");
                        try {
                            b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("bad unicode escape");
                        }
                        pos += 4;
                    }
                    default -> b.append(e); // \" \\ \/
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v == null) b.append("null");
            else if (v instanceof String str) quote(b, str);
            else if (v instanceof Boolean) b.append(v);
            else if (v instanceof Double || v instanceof Float) {
                double d = ((Number) v).doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) b.append("null");
                else if (d == Math.rint(d) && Math.abs(d) < 1e15) b.append((long) d);
                else b.append(d);
            } else if (v instanceof Number) b.append(v);
            else if (v instanceof Map<?, ?> m) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof Collection<?> c) {
                b.append('[');
                boolean first = true;
                for (Object o : c) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, o);
                }
                b.append(']');
            } else quote(b, v.toString());
        }

        private static void quote(StringBuilder b, String str) {
            b.append('"');
            for (int k = 0; k < str.length(); k++) {
                char c = str.charAt(k);
                switch (c) {
                    case '"' -> b.append("\\\"");
                    case '\\' -> b.append("\\\\");
                    case '\n' -> b.append("\\n");
                    case '\r' -> b.append("\\r");
                    case '\t' -> b.append("\\t");
                    default -> {
                        if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                    }
                }
            }
            b.append('"');
        }
    }
}
