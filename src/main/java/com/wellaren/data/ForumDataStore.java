/*
 * Blocking Retrofit client for the forum backend, plus the client-side state it produces: a cache
 * of ForumModule objects by id, and one session token and user shared by all modules. signIn
 * stores the token that loadForum, loadAccount, logout and getStatistics then send, so signing in
 * must come before any call that needs an account. Each service method returns a Response wrapper
 * whose data is null when the backend refuses.
 */
package com.wellaren.data;

import com.wellaren.model.forum.ForumInfo;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The forum backend's client. It keeps the forum modules the app has asked for and the one
 * session that signing in opens; its calls block, so they run in background tasks.
 */
public final class ForumDataStore {
    /**
     * The backend's answer: data on success, else a message that may be null.
     */
    public static final class Response<T> {
        public boolean success;
        public String message;
        public T data;
    }

    /**
     * Only this class calls the service. The token travels as a Session header on reads but as a
     * form field named session on logout.
     */
    interface ForumService {
        @GET("/forums/{id}")
        Response<ForumInfo> forum(@Path("id") long moduleId, @Header("Session") String sessionToken);

        @FormUrlEncoded
        @POST("/signin")
        Response<String> signIn(@Field("userName") String userName, @Field("password") String password);

        @GET("/forums/{id}/account")
        Response<ForumUser> account(@Path("id") long moduleId, @Header("Session") String sessionToken);

        @FormUrlEncoded
        @POST("/forums/{id}/logout")
        Response<Object> logout(@Path("id") long moduleId, @Field("session") String sessionToken);

        @GET("/forums/{id}/statistics")
        Response<ForumStatistics> statistics(@Path("id") long moduleId, @Header("Session") String sessionToken);
    }

    private final ForumService service;
    /**
     * Guarded by the synchronized getModule. Each id maps to one ForumModule object, so fields set
     * on it are seen by every caller that fetches that id.
     */
    private final Map<Long, ForumModule> modules = new HashMap<Long, ForumModule>();
    /**
     * Volatile, so a value written on one thread is seen on another without locking.
     */
    public volatile String sessionToken;
    public volatile ForumUser sessionUser;

    public ForumDataStore(RestAdapter restAdapter, ForumModule appModule) {
        service = restAdapter.create(ForumService.class);
        // Seeds the map so the app's module keeps its configured flags instead of getting the
        // default ones.
        modules.put(appModule.id, appModule);
    }

    /**
     * The module of that id; a module the app has no settings for is neither searchable nor
     * restricted.
     */
    public synchronized ForumModule getModule(long moduleId) {
        ForumModule module = modules.get(moduleId);
        if (module == null) {
            // Created once and cached, so later calls for the same id return this object.
            module = new ForumModule(moduleId, false, false);
            modules.put(moduleId, module);
        }
        return module;
    }

    /** Sets the module's forum info, or null when the backend refuses. */
    public void loadForum(long moduleId) {
        // Sends the current token, which is null when not signed in.
        getModule(moduleId).forumInfo = service.forum(moduleId, sessionToken).data;
    }

    public boolean hasSession() {
        return sessionToken != null;
    }

    /** Opens a session, or leaves none when the backend refuses the name or password. */
    public void signIn(String userName, String password) {
        // Overwrites any previous token; because data is null on refusal, a refused sign-in also
        // clears an existing session.
        sessionToken = service.signIn(userName, password).data;
    }

    /** Sets the session's user on the module, or null when there is no session. */
    public void loadAccount(long moduleId) {
        // Both the shared sessionUser and the module's user are replaced, so a refused call makes
        // isSignedIn false for that module.
        sessionUser = service.account(moduleId, sessionToken).data;
        getModule(moduleId).user = sessionUser;
    }

    public boolean logout(long moduleId) {
        // Only reports the backend's success flag; sessionToken and sessionUser are left as they
        // are.
        return service.logout(moduleId, sessionToken).success;
    }

    public Response<ForumStatistics> getStatistics(long moduleId) {
        // Returns the whole wrapper so the caller can show the message when success is false.
        return service.statistics(moduleId, sessionToken);
    }
}
