/*
 * Boxed Long counts, so a count missing from the backend's answer can be told apart from zero.
 */
package com.wellaren.model.forum;

/**
 * A forum's counts; a count the backend does not give stays null.
 */
public final class ForumStatistics {
    public Long totalThreads;
    public Long totalPosts;
    public Long totalMembers;
    public Long activeMembers;
    public Long totalOnline;
    public Long guestOnline;
}
