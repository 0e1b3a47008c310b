/*
 * Combines fixed module flags with state loaded later: forumInfo comes from
 * ForumDataStore.loadForum and user from loadAccount. Until forumInfo loads, canMessage and
 * canConversation return false.
 */
package com.wellaren.model.forum;

/**
 * A forum as the app shows it: the module's own settings, the forum info once loaded and the
 * signed-in user.
 */
public final class ForumModule {
    public final long id;
    private final boolean searchable;
    private final boolean restricted;
    public ForumInfo forumInfo;
    public ForumUser user;

    public ForumModule(long id, boolean searchable, boolean restricted) {
        this.id = id;
        this.searchable = searchable;
        this.restricted = restricted;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean canMessage() {
        // The constant is the receiver, so a null flag reads as off, and so does any value other
        // than "1", such as "true".
        return forumInfo != null && "1".equals(forumInfo.messagesEnabled);
    }

    public boolean canConversation() {
        return forumInfo != null && "1".equals(forumInfo.conversationsEnabled);
    }
}
