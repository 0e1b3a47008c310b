/*
 * Stand-in for the image library's view: an ImageView that shows its controller's image, a
 * resource (res:///id) or a content, file or android.resource URI. It fetches nothing from the
 * network: a web URI is kept on the controller and nothing is drawn.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

public class SimpleDraweeView extends ImageView {
    private PipelineDraweeControllerBuilder controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PipelineDraweeControllerBuilder getController() {
        return controller;
    }

    /**
     * Fresco's view accepts a null controller; this stub reads the new controller's URI, so
     * passing null after another controller throws.
     */
    public void setController(PipelineDraweeControllerBuilder controller) {
        if (controller == this.controller) {
            return;
        }
        this.controller = controller;
        if ("res".equals(controller.uri.getScheme())) {
            setImageResource(Integer.parseInt(controller.uri.getLastPathSegment()));
        } else if (controller.uri.getScheme() != null && controller.uri.getScheme().matches("content|file|android\\.resource")) {
            setImageURI(controller.uri);
        } else {
            setImageDrawable(null);
        }
    }
}
