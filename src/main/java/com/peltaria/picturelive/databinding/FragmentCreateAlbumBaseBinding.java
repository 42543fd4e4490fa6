/*
 * Holds typed references to the nine children of the fragment_create_album_base layout under its
 * LinearLayout root: a FrameLayout, a TitleBar, an AppCompatTextView label, two ImageView/TextView
 * pairs and two LinearLayoutCompat views. The inflate overloads create the tree and pass its root
 * to bind, the single place that resolves the children. bind checks them in declaration order and
 * either returns a fully populated binding or throws NullPointerException for the first absent id.
 * The fields are final and set once in the private constructor, so a binding never holds a null
 * child.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.actionbar.TitleBar;
import com.peltaria.picturelive.R;

/**
 * Instances come only from bind, because the constructor is private, so each one reflects a tree
 * that passed all nine lookups.
 */
public final class FragmentCreateAlbumBaseBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ImageView ivLiveAlbum;

    @NonNull
    public final ImageView ivSelectAlbum;

    @NonNull
    public final TitleBar tbTitleBar;

    @NonNull
    public final AppCompatTextView tvAlbumNameLabel;

    @NonNull
    public final TextView tvLiveAlbum;

    @NonNull
    public final TextView tvSelectAlbum;

    @NonNull
    public final LinearLayoutCompat viewLiveAlbum;

    @NonNull
    public final LinearLayoutCompat viewSelectAlbum;

    private FragmentCreateAlbumBaseBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frameLayout, @NonNull ImageView ivLiveAlbum,
            @NonNull ImageView ivSelectAlbum, @NonNull TitleBar tbTitleBar,
            @NonNull AppCompatTextView tvAlbumNameLabel, @NonNull TextView tvLiveAlbum,
            @NonNull TextView tvSelectAlbum, @NonNull LinearLayoutCompat viewLiveAlbum,
            @NonNull LinearLayoutCompat viewSelectAlbum) {
        this.rootView = rootView;
        this.frameLayout = frameLayout;
        this.ivLiveAlbum = ivLiveAlbum;
        this.ivSelectAlbum = ivSelectAlbum;
        this.tbTitleBar = tbTitleBar;
        this.tvAlbumNameLabel = tvAlbumNameLabel;
        this.tvLiveAlbum = tvLiveAlbum;
        this.tvSelectAlbum = tvSelectAlbum;
        this.viewLiveAlbum = viewLiveAlbum;
        this.viewSelectAlbum = viewSelectAlbum;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreateAlbumBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreateAlbumBaseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached even when attachToParent is true; adding it afterwards
        // keeps parent's layout params on the root while bind still gets the layout's own root
        // view.
        View root = inflater.inflate(R.layout.fragment_create_album_base, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreateAlbumBaseBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.frameLayout;
            // findChildViewById searches below rootView and returns null when nothing carries the
            // id; a view of a different class would instead fail with ClassCastException at this
            // assignment.
            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
            if (frameLayout == null) {
                break missingId;
            }

            id = R.id.iv_live_album;
            ImageView ivLiveAlbum = ViewBindings.findChildViewById(rootView, id);
            if (ivLiveAlbum == null) {
                break missingId;
            }

            id = R.id.iv_select_album;
            ImageView ivSelectAlbum = ViewBindings.findChildViewById(rootView, id);
            if (ivSelectAlbum == null) {
                break missingId;
            }

            id = R.id.tb_titleBar;
            // TitleBar comes from com.peltaria.lib_ui; the layout must declare this id on that class
            // or a subclass.
            TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (tbTitleBar == null) {
                break missingId;
            }

            id = R.id.tv_albumNameLabel;
            AppCompatTextView tvAlbumNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvAlbumNameLabel == null) {
                break missingId;
            }

            id = R.id.tv_live_album;
            TextView tvLiveAlbum = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveAlbum == null) {
                break missingId;
            }

            id = R.id.tv_select_album;
            TextView tvSelectAlbum = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectAlbum == null) {
                break missingId;
            }

            id = R.id.view_live_album;
            // view_live_album and view_select_album must be LinearLayoutCompat; the lookup order
            // here decides which id is reported when several are missing.
            LinearLayoutCompat viewLiveAlbum = ViewBindings.findChildViewById(rootView, id);
            if (viewLiveAlbum == null) {
                break missingId;
            }

            id = R.id.view_select_album;
            LinearLayoutCompat viewSelectAlbum = ViewBindings.findChildViewById(rootView, id);
            if (viewSelectAlbum == null) {
                break missingId;
            }

            // Only reached when all nine locals are non-null; the root cast assumes the layout's
            // top element is a LinearLayout.
            return new FragmentCreateAlbumBaseBinding((LinearLayout) rootView, frameLayout,
                    ivLiveAlbum, ivSelectAlbum, tbTitleBar, tvAlbumNameLabel, tvLiveAlbum,
                    tvSelectAlbum, viewLiveAlbum, viewSelectAlbum);
        }
        // Example: if tb_titleBar is absent, the four earlier lookups pass, id is left at
        // R.id.tb_titleBar, and getResourceName turns it into its package:id/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
