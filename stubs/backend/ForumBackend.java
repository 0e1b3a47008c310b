/*
 * Stand-in for the app's server (a forum's server is not rebuilt here): a small HTTP backend on
 * loopback that serves the login and forum calls of the app from a JSON data file
 * (stubs/forum-data.json) and its live sessions. Tests and the start command start it in-process;
 * alone: java backend.ForumBackend [port] [data file].
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ForumBackend implements HttpHandler {
    static final class Data {
        String googleClientId;
        List<GoogleUser> googleUsers;
        List<Member> members;
        List<Forum> forums;
    }

    static final class GoogleUser {
        String accountName;
        String displayName;
    }

    static final class Member {
        long userId;
        String userName;
        String password;
        String avatarUrl;
    }

    static final class Forum {
        long id;
        String signUpEnabled;
        String guestPeopleEnabled;
        String messagesEnabled;
        String conversationsEnabled;
        /** The counts the forum publishes, by name: totalThreads, totalPosts, totalMembers, activeMembers, totalOnline, guestOnline. */
        List<String> statistics;
        List<ForumThread> threads;
    }

    static final class ForumThread {
        String title;
        List<Post> posts;
    }

    static final class Post {
        String author;
        String text;
    }

    static final class LoginRequest {
        String idToken;
        String accountName;
    }

    private static final long GUEST_ONLINE_MILLIS = 15 * 60 * 1000;
    private static final Pattern FORUM_PATH = Pattern.compile("/forums/(\\d+)(/\\w+)?");
    private static HttpServer server;

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, Member> sessions = new ConcurrentHashMap<String, Member>();
    private final Map<String, Long> guestsSeen = new ConcurrentHashMap<String, Long>();

    ForumBackend(Data data) {
        this.data = data;
    }

    /** Starts the backend on loopback at that port, once per process. */
    public static synchronized void start(int port, String dataFile) throws IOException {
        if (server != null) {
            return;
        }
        Data data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ForumBackend(data));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? args[1] : "stubs/forum-data.json");
        System.out.println("Forum backend on 127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        Object answer;
        if (path.equals("/login")) {
            answer = login(gson.fromJson(body, LoginRequest.class));
        } else if (path.equals("/signin")) {
            Map<String, String> form = parseForm(body);
            answer = signIn(form.get("userName"), form.get("password"));
        } else {
            Matcher matcher = FORUM_PATH.matcher(path);
            if (!matcher.matches()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Forum forum = findForum(Long.parseLong(matcher.group(1)));
            String action = matcher.group(2) == null ? "" : matcher.group(2);
            String token = action.equals("/logout") ? parseForm(body).get("session")
                    : exchange.getRequestHeaders().getFirst("Session");
            if (token == null || !sessions.containsKey(token)) {
                guestsSeen.put(exchange.getRemoteAddress().getAddress().getHostAddress(), System.currentTimeMillis());
            }
            if (forum == null) {
                answer = failure("Unknown forum " + matcher.group(1));
            } else if (action.isEmpty()) {
                answer = success(forumInfo(forum));
            } else if (action.equals("/account")) {
                Member member = token == null ? null : sessions.get(token);
                answer = member == null ? failure("Not signed in") : success(account(member));
            } else if (action.equals("/logout")) {
                answer = token != null && sessions.remove(token) != null ? success(null) : failure("Not signed in");
            } else if (action.equals("/statistics")) {
                answer = success(statistics(forum));
            } else {
                answer = failure("Unknown call " + action);
            }
        }
        byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    /** Checks the ID token, "<account name> <audience>": the audience must be this server's client id. */
    Map<String, Object> login(LoginRequest request) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        // A real Google ID token is a signed JWT, whose signature, issuer and expiry are verified.
        // This stub instead splits plain text on a space and compares only the audience and the
        // account name.
        String[] token = request == null || request.idToken == null ? new String[0] : request.idToken.split(" ");
        if (token.length != 2 || !token[1].equals(data.googleClientId) || !token[0].equals(request.accountName)) {
            answer.put("status", "INVALID_TOKEN");
            return answer;
        }
        for (GoogleUser user : data.googleUsers) {
            if (user.accountName.equals(token[0])) {
                answer.put("status", "SUCCESS");
                answer.put("user", user);
                return answer;
            }
        }
        answer.put("status", "UNKNOWN_USER");
        return answer;
    }

    Map<String, Object> signIn(String userName, String password) {
        for (Member member : data.members) {
            if (member.userName.equals(userName) && member.password.equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, member);
                return success(token);
            }
        }
        return failure("Wrong user name or password");
    }

    Map<String, Object> forumInfo(Forum forum) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("signUpEnabled", forum.signUpEnabled);
        info.put("guestPeopleEnabled", forum.guestPeopleEnabled);
        info.put("messagesEnabled", forum.messagesEnabled);
        info.put("conversationsEnabled", forum.conversationsEnabled);
        return info;
    }

    Map<String, Object> account(Member member) {
        Map<String, Object> account = new LinkedHashMap<String, Object>();
        account.put("userId", member.userId);
        account.put("userName", member.userName);
        account.put("avatarUrl", member.avatarUrl);
        return account;
    }

    /** The counts the forum publishes, from its threads, the members and the live sessions. */
    Map<String, Object> statistics(Forum forum) {
        long posts = 0;
        Set<String> authors = new HashSet<String>();
        for (ForumThread thread : forum.threads) {
            posts += thread.posts.size();
            for (Post post : thread.posts) {
                authors.add(post.author);
            }
        }
        long now = System.currentTimeMillis();
        guestsSeen.values().removeIf(seen -> now - seen > GUEST_ONLINE_MILLIS);
        Map<String, Object> counts = new HashMap<String, Object>();
        counts.put("totalThreads", (long) forum.threads.size());
        counts.put("totalPosts", posts);
        counts.put("totalMembers", (long) data.members.size());
        counts.put("activeMembers", (long) authors.size());
        counts.put("totalOnline", (long) new HashSet<Member>(sessions.values()).size());
        counts.put("guestOnline", (long) guestsSeen.size());
        Map<String, Object> statistics = new LinkedHashMap<String, Object>();
        for (String name : forum.statistics) {
            statistics.put(name, counts.get(name));
        }
        return statistics;
    }

    private Forum findForum(long id) {
        for (Forum forum : data.forums) {
            if (forum.id == id) {
                return forum;
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> success(Object value) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", true);
        answer.put("data", value);
        return answer;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("success", false);
        answer.put("message", message);
        return answer;
    }
}
