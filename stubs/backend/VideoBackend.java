/*
 * Stand-in for the app's video backend: an HTTP server on 127.0.0.1 answering the endpoints ApiService
 * names, for tests and local runs. Data from stubs/backend.json (a video is hd or notification where
 * that key is present); all it is sent lives in memory.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class VideoBackend {

    private static final int PAGE = 10;

    public final List<Map<String, String>> reviews = new ArrayList<>();
    public final List<Map<String, String>> videoErrors = new ArrayList<>();

    private final JsonObject data;
    private final List<JsonObject> videos = new ArrayList<>();
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, Integer> views = new HashMap<>();
    private final Map<String, List<String>> history = new HashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();
    private final Map<String, List<String>> seenAds = new HashMap<>();
    private final Set<String> adFree = new HashSet<>();
    private final HttpServer server;

    /** Loads stubs/backend.json and starts answering on 127.0.0.1 at the given port. */
    public VideoBackend(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "backend.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        data.getAsJsonArray("videos").forEach(video -> videos.add(video.getAsJsonObject()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Object answer = answer(exchange.getRequestURI().getPath().substring(1), query);
        byte[] body = (answer instanceof String ? (String) answer : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String endpoint, Map<String, String> q) {
        String user = q.get("userid");
        String video = q.get("videoid");
        int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        switch (endpoint) {
            case "getHomeVideos.php":
                return page(videos(v -> true), offset);
            case "getHomeVideosByCategoryId.php":
                return page(videos(v -> v.get("category_id").getAsString().equals(q.get("categoryid"))), offset);
            case "getHomeVideosBySubCategoryId.php":
                return page(videos(v -> v.get("subcategory_id").getAsString().equals(q.get("subcategoryid"))), offset);
            case "getLatestVideos.php":
                return page(newestFirst(videos(v -> true)), offset);
            case "getTrendingVideos.php":
                List<JsonObject> trending = videos(v -> true);
                trending.sort(Comparator.comparing((JsonObject v) -> views.getOrDefault(id(v), 0)).reversed());
                return page(trending, offset);
            case "getHDVideos.php":
                return page(videos(v -> v.has("hd")), offset);
            case "getNotificationVideos.php":
                return page(videos(v -> v.has("notification")), offset);
            case "getNotificationVideo.php":
                List<JsonObject> notified = newestFirst(videos(v -> v.has("notification")));
                return notified.isEmpty() ? JsonNull.INSTANCE : notified.get(0);
            case "getSearchVideos.php":
                String keyword = q.getOrDefault("keyword", "").toLowerCase();
                return page(videos(v -> v.get("title").getAsString().toLowerCase().contains(keyword)), offset);
            case "insertUserVideo.php":
                views.merge(video, 1, Integer::sum);
                list(history, user).remove(video);
                list(history, user).add(0, video);
                break;
            case "getHistoryVideos2.php":
                return page(byIds(list(history, user)), offset);
            case "removeHistoryVideo.php":
                list(history, user).remove(video);
                break;
            case "getFavouriteVideos2.php":
                return byIds(list(favourites, user));
            case "addFavouriteVideo.php":
                if (!list(favourites, user).contains(video)) list(favourites, user).add(video);
                break;
            case "removeFavouriteVideo.php":
                list(favourites, user).remove(video);
                break;
            case "setFavouriteVideo.php":
                if (!list(favourites, user).remove(video)) list(favourites, user).add(video);
                return favourite(user, video, null);
            case "getSuggestedVideos2.php":
                return favourite(user, video, q.get("categoryid"));
            case "getCategories.php":
                JsonArray categories = data.getAsJsonArray("categories").deepCopy();
                categories.forEach(c -> c.getAsJsonObject().remove("subcategories"));
                return categories;
            case "getCategories2.php":
                return data.get("categories");
            case "getUserId.php":
                return userIds.computeIfAbsent(q.get("deviceid"), device -> String.valueOf(userIds.size() + 1));
            case "saveReview.php":
                reviews.add(q);
                break;
            case "updateVideoError.php":
                videoErrors.add(q);
                break;
            case "aboutus.php":
                return data.get("about").getAsString();
            case "getSettings.php":
                JsonObject settings = data.getAsJsonObject("settings").deepCopy();
                if (adFree.contains(user)) settings.addProperty("ads_visibility", 0);
                return settings;
            case "updateOnServerThatUserMadeAdFree.php":
                adFree.add(user);
                break;
            case "getAdsForVideoApp.php":
                for (JsonElement ad : data.getAsJsonArray("ads")) {
                    if (!list(seenAds, q.get("uid")).contains(id(ad.getAsJsonObject()))) return ad;
                }
                return JsonNull.INSTANCE;
            case "updateAdsSeen.php":
            case "updateBackAdsSeen.php":
                list(seenAds, q.get("uid")).add(q.get("adid"));
                break;
            default:
                return null;
        }
        return "success";
    }

    private List<JsonObject> videos(Predicate<JsonObject> filter) {
        return videos.stream().filter(filter).collect(Collectors.toList());
    }

    private List<JsonObject> byIds(List<String> ids) {
        return ids.stream().map(id -> videos(v -> id(v).equals(id)).get(0)).collect(Collectors.toList());
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject v) -> v.get("id").getAsInt()).reversed());
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, int offset) {
        return list.subList(Math.min(offset, list.size()), Math.min(offset + PAGE, list.size()));
    }

    private static String id(JsonObject object) {
        return object.get("id").getAsString();
    }

    private static List<String> list(Map<String, List<String>> lists, String user) {
        return lists.computeIfAbsent(user, key -> new ArrayList<>());
    }

    /** With a category, the other videos of that category are suggested too. */
    private JsonObject favourite(String user, String video, String category) {
        JsonObject favourite = new JsonObject();
        favourite.addProperty("favourite", list(favourites, user).contains(video));
        if (category != null) {
            List<JsonObject> others = videos(v -> v.get("category_id").getAsString().equals(category) && !id(v).equals(video));
            favourite.add("suggested_videos", new Gson().toJsonTree(others));
        }
        return favourite;
    }
}
