/*
 * Declares the backend's video, category, favourite, history, settings and ad endpoints as a
 * Retrofit interface, so Retrofit can generate an implementation in which each method builds one
 * GET request. Paths are relative to the base URL of the Retrofit instance. Most paths carry a
 * fixed dbname pair, and the annotated parameters are appended after it as further query pairs.
 * List endpoints page by an offset argument, and the returned Call sends nothing until execute or
 * enqueue runs.
 */
package com.valrara.jharkhandi.services;

import com.valrara.jharkhandi.model.Ad;
import com.valrara.jharkhandi.model.Category;
import com.valrara.jharkhandi.model.Favourite;
import com.valrara.jharkhandi.model.Setting;
import com.valrara.jharkhandi.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    String name = "sampleacct_JharkhandiVideo";
    /**
     * Retrofit keeps the dbname pair written in the path and adds userid, offset and package after
     * it; a null String argument is left out of the query.
     */
    @GET("getHistoryVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String user_id,
                                            @Query("offset") int offset,
                                            @Query("package") String package_name);

    /**
     * The filter string is sent unchanged; unlike the category, latest and trending variants, this
     * call also sends a user id.
     */
    @GET("getHomeVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String user_id,
                                         @Query("offset") int offset,
                                         @Query("filter") String filter);

    /**
     * The category and subcategory variants differ only in path and in the id parameter name, and
     * neither sends a user id.
     */
    @GET("getHomeVideosByCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset,
                                                     @Query("categoryid") int category_id,
                                                     @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset,
                                                        @Query("subcategoryid") int subcategory_id,
                                                        @Query("filter") String filter);

    @GET("getLatestVideos.php?dbname="+name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset,
                                           @Query("filter") String filter);

    @GET("getNotificationVideos.php?dbname="+name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String user_id,
                                                 @Query("offset") int offset,
                                                 @Query("filter") String filter);

    /**
     * Returns a single Favourite object rather than a list and takes no offset, so it is not
     * paged.
     */
    @GET("getSuggestedVideos2.php?dbname="+name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String user_id,
                                       @Query("videoid") String video_id,
                                       @Query("categoryid") int category_id,
                                       @Query("package") String package_name);

    @GET("getTrendingVideos.php?dbname="+name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset,
                                             @Query("filter") String filter);

    @GET("getHDVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    /**
     * Both category calls send only dbname and differ only in the path requested.
     */
    @GET("getCategories.php?dbname="+name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname="+name)
    Call<ArrayList<Category>> getCategories2();

    /**
     * Each pair is sent by name, so the parameter order here, which differs from the other list
     * calls, matters only to Java callers.
     */
    @GET("getSearchVideos.php?dbname="+name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String user_id,
                                           @Query("keyword") String keyword,
                                           @Query("offset") int offset);

    @GET("getFavouriteVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String user_id,
                                              @Query("package") String package_name);

    /**
     * Add and remove return the raw ResponseBody without conversion, which the caller must close
     * or read fully.
     */
    @GET("addFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String user_id,
                                         @Query("package") String package_name,
                                         @Query("videoid") String video_id);

    @GET("removeFavouriteVideo.php?dbname="+name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String user_id,
                                            @Query("package") String package_name,
                                            @Query("videoid") String video_id);

    /**
     * Takes video id before package name, the reverse of removeFavouriteVideo, so Java callers
     * must match this order.
     */
    @GET("removeHistoryVideo.php?dbname="+name)
    Call<ResponseBody> removeHistory(@Query("userid") String user_id,
                                     @Query("videoid") String video_id,
                                     @Query("package") String package_name);

    @GET("setFavouriteVideo.php?dbname="+name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String user_id,
                                      @Query("videoid") String video_id);

    @GET("saveReview.php?dbname="+name)
    Call<String> saveReview(@Query("userid") String user_id,
                            @Query("review") String review);

    @GET("aboutus.php?dbname="+name)
    Call<String> aboutUs();

    /**
     * Maps a device id to a user id string, the kind of value Util.saveUserId stores.
     */
    @GET("getUserId.php?dbname="+name)
    Call<String> getUserId(@Query("deviceid") String device_id);

    @GET("updateVideoError.php?dbname="+name)
    Call<String> updateVideoError(@Query("reason") String reason,
                                  @Query("videoid") String video_id,
                                  @Query("userid") String user_id);

    @GET("insertUserVideo.php?dbname="+name)
    Call<String> insertUserVideo(@Query("userid") String user_id,
                                 @Query("videoid") String video_id,
                                 @Query("catid") String cat_id);

    /**
     * Singular counterpart of getNotificationVideos: one Video, keyed by user id only.
     */
    @GET("getNotificationVideo.php?dbname="+name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);


    /**
     * The count argument carries the app open count; the returned Setting is the type
     * Util.saveSetting stores.
     */
    @GET("getSettings.php?dbname="+name)
    Call<Setting> getSettings(@Query("userid") String user_id,
                                  @Query("count") int app_open_count);

    /**
     * The three ad endpoints omit the dbname pair and name the user parameter uid instead of
     * userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String user_id,
                     @Query("package") String package_name);

    /**
     * adid names the ad being marked seen; updateBackAdsSeen takes the same parameters under
     * another path.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String user_id,
                     @Query("package") String package_name,
                     @Query("adid") String id);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String user_id,
                                     @Query("package") String package_name,
                                     @Query("adid") String id);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname="+name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);
}
