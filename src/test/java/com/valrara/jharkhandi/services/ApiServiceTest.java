/*
 * Calls ApiService endpoints synchronously against a VideoBackend started before and stopped after
 * each test. Its in-memory history, favourites and seen-ad lists therefore start empty in every
 * test, while videos and categories come from its JSON data. body() unwraps a call's result, and
 * ids() turns a video list into its ids in order. The expected values follow the backend's rules:
 * pages of ten from the offset, filters by category or by a key being present, and lists ordered
 * by recency or views.
 */
package com.valrara.jharkhandi.services;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Application;

import com.valrara.jharkhandi.R;
import com.valrara.jharkhandi.model.Favourite;
import com.valrara.jharkhandi.model.Video;
import com.valrara.jharkhandi.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import backend.VideoBackend;
import okhttp3.ResponseBody;
import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ApiService api = ApiClient.getApiService(context);
    private VideoBackend backend;

    @Before
    public void startBackend() throws IOException {
        backend = new VideoBackend(URI.create(context.getString(R.string.base_url)).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static <T> T body(Call<T> call) throws IOException {
        T body = call.execute().body();
        // Only a raw ResponseBody is left holding the connection; converted results come back as
        // plain objects.
        if (body instanceof ResponseBody) ((ResponseBody) body).close();
        return body;
    }

    private static List<String> ids(Call<ArrayList<Video>> call) throws IOException {
        List<String> ids = new ArrayList<>();
        for (Video video : body(call)) ids.add(video.getId());
        return ids;
    }

    @Test
    public void videoLists() throws IOException {
        // Offset 0 yields a full page of ten and offset 10 yields just 11 and 12, so the data
        // holds twelve videos.
        assertEquals(10, ids(api.getHomeVideos("1", 0, "")).size());
        assertEquals(asList("11", "12"), ids(api.getHomeVideos("1", 10, "")));
        // Category 1 holds seven videos and subcategory 12 holds three, all kept in data order.
        assertEquals(asList("1", "2", "3", "4", "5", "6", "11"), ids(api.getHomeVideosByCategoryId(0, 1, "")));
        assertEquals(asList("3", "4", "5"), ids(api.getHomeVideosBySubCategoryId(0, 12, "")));
        // Latest sorts by numeric id, highest first, so 12 leads.
        assertEquals("12", ids(api.getLatestVideos(0, "")).get(0));
        assertEquals(asList("1", "3", "6", "9"), ids(api.getHDVideos(0)));
        assertEquals(asList("3", "7"), ids(api.getNotificationVideos("1", 0, "")));
        // The keyword matches anywhere in a title, ignoring case.
        assertEquals(asList("5", "6"), ids(api.getSearchVideos("1", "dance", 0)));
    }

    @Test
    public void categories() throws IOException {
        // getCategories drops subcategories from a copy, while getCategories2 returns them whole;
        // both keep names and ids.
        assertEquals("Songs", body(api.getCategories()).get(0).getName());
        assertEquals(2, body(api.getCategories2()).get(1).getId());
    }

    @Test
    public void favourites() throws IOException {
        // Adding 3 and 4 and then removing 4 leaves only 3. Repeat adds would be skipped, so the
        // list holds no duplicates.
        body(api.addFavouriteVideo("1", "pkg", "3"));
        body(api.addFavouriteVideo("1", "pkg", "4"));
        body(api.removeFavouriteVideo("1", "pkg", "4"));
        assertEquals(asList("3"), ids(api.getFavouriteVideos("1", "pkg")));
        Favourite suggested = body(api.getSuggestedVideos("1", "3", 1, "pkg"));
        assertTrue(suggested.isFavourite());
        // Category 1 has seven videos, so leaving out video 3 gives six suggestions.
        assertEquals(6, suggested.getSuggested_videos().size());
        // setFavouriteVideo toggles: 3 was a favourite, so it is removed and false comes back.
        assertFalse(body(api.setFavouriteVideo("1", "3")).isFavourite());
    }

    @Test
    public void watchHistory() throws IOException {
        body(api.insertUserVideo("1", "7", "2"));
        body(api.insertUserVideo("1", "9", "2"));
        body(api.insertUserVideo("2", "9", "2"));
        // History is most recent first, so user 1's later view of 9 puts it ahead of 7.
        assertEquals(asList("9", "7"), ids(api.getHistoryVideos("1", 0, "pkg")));
        // Video 9 was watched by both users, so its two views put it first in trending.
        assertEquals("9", ids(api.getTrendingVideos(0, "")).get(0));
        body(api.removeHistory("1", "9", "pkg"));
        assertEquals(asList("7"), ids(api.getHistoryVideos("1", 0, "pkg")));
    }

    @Test
    public void userAndFeedback() throws IOException {
        // Ids come from a per-device map: a repeated device gets the same id, and a new device
        // gets the next number.
        String user = body(api.getUserId("device-a"));
        assertEquals(user, body(api.getUserId("device-a")));
        assertNotEquals(user, body(api.getUserId("device-b")));
        body(api.saveReview(user, "Great app"));
        // reviews and videoErrors keep each request's decoded query map, so values are read back
        // by their query parameter names.
        assertEquals("Great app", backend.reviews.get(0).get("review"));
        body(api.updateVideoError("broken", "3", user));
        assertEquals("broken", backend.videoErrors.get(0).get("reason"));
        assertEquals("Jharkhandi songs and comedy videos.", body(api.aboutUs()));
        // Of the notification videos, 3 and 7, the higher id wins, so 7 is returned.
        assertEquals("7", body(api.getNotificationVideo(user)).getId());
    }

    @Test
    public void settingsAreSaved() throws IOException {
        // Fetches and stores settings the way MainActivity does, then reads them back through
        // Util.
        Util.saveSetting(context, body(api.getSettings("1", Util.getAppOpenCount(context))));
        assertEquals("server-key", Util.getYoutubeApiKey(context));
        assertEquals("web", Util.getLocalAdImageType(context));
        assertTrue(Util.shouldShowAds(context));
    }

    @Test
    public void adsUntilSeenThenAdFree() throws IOException {
        // Ad 1 is offered until marked seen, then ad 2. Once both are seen, the backend answers
        // JSON null, which arrives as a null body. Either seen endpoint records the ad against
        // that uid.
        assertEquals("1", body(api.getAds("1", "pkg")).getId());
        body(api.updateAdsSeen("1", "pkg", "1"));
        assertEquals("2", body(api.getAds("1", "pkg")).getId());
        body(api.updateBackAdsSeen("1", "pkg", "2"));
        assertNull(body(api.getAds("1", "pkg")));
        body(api.updateOnServerThatUserMadeAdFree("1"));
        // Once the user is marked ad-free, the settings reply carries ads_visibility 0, and the
        // test expects that to turn ads off.
        Util.saveSetting(context, body(api.getSettings("1", Util.getAppOpenCount(context))));
        assertFalse(Util.shouldShowAds(context));
    }
}
