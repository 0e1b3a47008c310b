/*
 * Forum settings read by ForumModule, which treats only the exact string "1" as enabled.
 */
package com.wellaren.model.forum;

/**
 * A forum's own settings, as the backend gives them; each flag is "1" when on.
 */
public final class ForumInfo {
    public String signUpEnabled;
    public String guestPeopleEnabled;
    public String messagesEnabled;
    public String conversationsEnabled;
}
