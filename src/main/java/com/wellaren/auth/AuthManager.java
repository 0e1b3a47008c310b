/*
 * Holds the REST login service and the user from an accepted login; user is volatile so a value
 * set on one thread is seen by readers on another.
 */
package com.wellaren.auth;

import com.wellaren.model.login.LoginRequest;
import com.wellaren.model.login.LoginResponse;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The app's sign-in: the login service and the user it signed in.
 */
public final class AuthManager {
    public interface LoginService {
        /**
         * Retrofit turns this into a blocking POST with the request serialized as the body.
         */
        @POST("/login")
        LoginResponse login(@Body LoginRequest request);
    }

    public final LoginService service;
    public volatile LoginResponse.User user;

    public AuthManager(LoginService service) {
        this.service = service;
    }
}
