/*
 * Body serialized for AuthManager.LoginService.login, carrying the provider's ID token with the
 * account it names.
 */
package com.wellaren.model.login;

import java.util.UUID;

/**
 * Sent to the login service: the provider's ID token and the account it names.
 */
public final class LoginRequest {
    public UUID appId;
    public String provider;
    public String idToken;
    public String displayName;
    public String accountName;
    public String clientId;
}
