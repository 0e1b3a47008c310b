/*
 * Stand-in for the image pipeline's image request builder: newBuilderWithResourceId(resId) or
 * newBuilderWithSource(uri) starts a request, build() makes it (res:///id for a resource).
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    private final Uri sourceUri;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
        return new ImageRequestBuilder(Uri.parse("res:///" + resId));
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri sourceUri) {
        return new ImageRequestBuilder(sourceUri);
    }

    public ImageRequest build() {
        return new ImageRequest(sourceUri);
    }
}
