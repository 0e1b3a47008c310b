/*
 * Shared base of the sign-in fragments: long toasts by resource id or by text, and startLoading,
 * which forwards to the host's AuthOnLoadingListener.
 */
package com.wellaren.auth;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthOnLoadingListener;

/**
 * The sign-in fragments' base: toasts and the host activity's loading indicator.
 */
public abstract class BaseAuthFragment extends Fragment {
    protected AuthOnLoadingListener onLoadingListener;

    protected void showToast(int id) {
        showToast(getString(id));
    }

    protected void showToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * onLoadingListener must be assigned before this runs; while it is null the call throws
     * NullPointerException.
     */
    protected void startLoading() {
        onLoadingListener.onLoadingStart();
    }
}
