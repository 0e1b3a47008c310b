/*
 * Deserialized answer of the login call; its user is the value AuthManager keeps.
 */
package com.wellaren.model.login;

/**
 * The login service's answer: "SUCCESS" with the signed-in user, or another status.
 */
public final class LoginResponse {
    public String status;
    public User user;

    public static final class User {
        public String accountName;
        public String displayName;
    }
}
