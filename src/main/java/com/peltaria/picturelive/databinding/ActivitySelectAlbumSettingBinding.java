/*
 * Binds the activity_select_album_setting layout, a LinearLayout root holding a FrameLayout and a
 * View, both exposed as public final fields. inflate creates the tree and delegates to bind. bind
 * looks up each child by id in a fixed order and builds the binding only when every lookup
 * succeeds; otherwise it throws a NullPointerException naming the first id not found.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class ActivitySelectAlbumSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final View viewEmpty;

    private ActivitySelectAlbumSettingBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frameLayout, @NonNull View viewEmpty) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.viewEmpty = viewEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectAlbumSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectAlbumSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only for layout params; the false flag leaves attaching to the explicit
        // addView call, so bind always receives the inflated layout root.
        View root = inflater.inflate(R.layout.activity_select_album_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectAlbumSettingBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.frameLayout;
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.view_empty;
            View viewEmpty = ViewBindings.findChildViewById(rootView, id);
            if (viewEmpty == null) {
                break missingId;
            }

            return new ActivitySelectAlbumSettingBinding((LinearLayout) rootView, frameLayout,
                    viewEmpty);
        }
        // Reached only through a break, so id is the first missing one: if frameLayout is found
        // but view_empty is not, the message names view_empty.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
