/*
 * Stand-in for the image pipeline's image request builder, under its shrunk names: a(resId) or
 * a(uri) starts a request, a() builds it as the image's URI (res:///id for a resource).
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
    private final Uri uri;

    private b_2(Uri uri) {
        this.uri = uri;
    }

    public static b_2 a(int resId) {
        return new b_2(Uri.parse("res:///" + resId));
    }

    public static b_2 a(Uri uri) {
        return new b_2(uri);
    }

    public Uri a() {
        return uri;
    }
}
