/*
 * Immutable pair of an activity result's request and result codes, as AuthActivity posts it on the
 * default EventBus.
 */
package com.wellaren.model;

/**
 * An activity result, posted on the event bus for the fragments that started it.
 */
public final class ResultEvent {
    public final int requestCode;
    public final int resultCode;

    public ResultEvent(int requestCode, int resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
