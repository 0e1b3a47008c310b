/*
 * The forum account the backend returns for a session.
 */
package com.wellaren.model.forum;

public final class ForumUser {
    public long userId;
    public String userName;
    public String avatarUrl;
}
