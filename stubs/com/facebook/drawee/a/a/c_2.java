/*
 * Stand-in for the image library's controller builder, which is also the controller it builds:
 * a(uri) sets the image request, a(boolean) the tap-to-retry setting (kept, not drawn), a(old)
 * the controller to reuse, and c() builds, giving the old controller back when it shows the same
 * image.
 */
package com.facebook.drawee.a.a;

import android.net.Uri;

public final class c_2 {
    public Uri uri;
    public boolean tapToRetry;
    private c_2 oldController;

    public c_2 a(Uri uri) {
        this.uri = uri;
        return this;
    }

    public c_2 a(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    public c_2 a(c_2 oldController) {
        this.oldController = oldController;
        return this;
    }

    public c_2 c() {
        return oldController != null && oldController.uri.equals(uri) ? oldController : this;
    }
}
