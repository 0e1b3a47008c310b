/*
 * Stand-in for the image library's entry point: newDraweeControllerBuilder() starts a new
 * controller builder.
 */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
