/*
 * Stand-in for the image library's controller builder, which is also the controller it builds:
 * setImageRequest sets the image, setOldController the controller to reuse, and build() gives the
 * old controller back when it shows the same image. a(boolean) sets a flag that keeps its shrunk
 * name, since no use shows which setting it is; this stand-in draws nothing from it.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

public final class PipelineDraweeControllerBuilder {
    public Uri uri;
    private PipelineDraweeControllerBuilder oldController;

    /**
     * Fresco's builder simply stores the request it is given, even null; this stub reads the
     * request's URI at once, so it needs a non-null request.
     */
    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.uri = imageRequest.getSourceUri();
        return this;
    }

    public PipelineDraweeControllerBuilder a(boolean flag) {
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(PipelineDraweeControllerBuilder oldController) {
        this.oldController = oldController;
        return this;
    }

    public PipelineDraweeControllerBuilder build() {
        return oldController != null && oldController.uri.equals(uri) ? oldController : this;
    }
}
