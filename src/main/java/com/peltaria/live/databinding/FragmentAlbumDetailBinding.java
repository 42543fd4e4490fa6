/*
 * Gives typed access to the views of the album detail layout, so callers don't have to look each
 * one up by ID. A caller either inflates the layout through inflate, which passes the new root on
 * to bind, or hands an existing root straight to bind. bind resolves six required child IDs in a
 * fixed order and builds an instance only when every one is found; otherwise it fails with the
 * name of the first missing ID. Once built, an instance holds only final references.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.peltaria.live.R;

public final class FragmentAlbumDetailBinding implements ViewBinding {
    /**
     * Same object that was passed to bind, narrowed to ConstraintLayout; getRoot returns it
     * unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivMore;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSize;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final ConstraintLayout viewTop;

    /**
     * Private, so the only way in is through bind, which has already checked that every argument
     * is non-null.
     */
    private FragmentAlbumDetailBinding(@NonNull ConstraintLayout rootView,
                                       @NonNull ImageView ivBack,
                                       @NonNull ImageView ivMore,
                                       @NonNull TextView tvName,
                                       @NonNull TextView tvSize,
                                       @NonNull ViewPager2 viewPager,
                                       @NonNull ConstraintLayout viewTop) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivMore = ivMore;
        this.tvName = tvName;
        this.tvSize = tvSize;
        this.viewPager = viewPager;
        this.viewTop = viewTop;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAlbumDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the root element have nothing to resolve
        // against, so whoever attaches the root later must supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAlbumDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent is passed only so the root's layout params can be built; attaching is always
        // false here, so the returned view is the layout root itself rather than the parent.
        View root = inflater.inflate(R.layout.fragment_album_detail, parent, false);
        if (attachToParent) {
            // If attachToParent is true while parent is null, this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAlbumDetailBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before searching, so on a break id names exactly the first
        // view not found. For example, if iv_back is found but iv_more is not, id holds
        // R.id.iv_more and the four later lookups are skipped.
        missingId:
        {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_more;
            ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
            if (ivMore == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_size;
            TextView tvSize = ViewBindings.findChildViewById(rootView, id);
            if (tvSize == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.view_top;
            ConstraintLayout viewTop = ViewBindings.findChildViewById(rootView, id);
            if (viewTop == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is not a ConstraintLayout. It runs
            // only after all six children have been found.
            return new FragmentAlbumDetailBinding((ConstraintLayout) rootView, ivBack, ivMore,
                    tvName, tvSize, viewPager, viewTop);
        }
        // Turns the numeric ID into its full resource name so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
