/*
 * Stand-in for Google+'s profile (a sign-in service is not rebuilt here): the account's name
 * stands for the profile, which has no picture or page.
 */
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String displayName;

    public Person(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Object getImage() {
        return null;
    }

    public String getUrl() {
        return null;
    }
}
