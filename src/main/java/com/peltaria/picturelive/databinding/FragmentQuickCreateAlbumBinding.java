/*
 * Wraps the fragment_quick_create_album layout, rooted in a RelativeLayout, and exposes its eleven
 * required children: an ImageView, three LinearLayoutCompat wrappers, an EditText, a nested
 * RelativeLayout and five AppCompatTextView views. Both inflate overloads end in bind, which
 * resolves the children one by one and builds the binding only when all are present. Otherwise it
 * throws NullPointerException naming the first missing id. The resulting fields are final and
 * never null.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

/**
 * Instances are created only by bind through the private constructor, so holding one means the
 * whole tree passed all eleven lookups.
 */
public final class FragmentQuickCreateAlbumBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final LinearLayoutCompat llCommentWrapper;

    @NonNull
    public final LinearLayoutCompat llPaidWrapper;

    @NonNull
    public final LinearLayoutCompat llTrialWrapper;

    @NonNull
    public final EditText mletAlbumName;

    @NonNull
    public final RelativeLayout rlAlbumDetail;

    @NonNull
    public final AppCompatTextView tvAlbumNameLabel;

    @NonNull
    public final AppCompatTextView tvAlbumTypeLabel;

    @NonNull
    public final AppCompatTextView tvBtnCreate;

    @NonNull
    public final AppCompatTextView tvPaidCounts;

    /**
     * Spelled Trail as in the layout id tv_trailCounts, unlike ll_trialWrapper; bind matches by
     * id, so the spelling must follow the layout.
     */
    @NonNull
    public final AppCompatTextView tvTrailCounts;

    private FragmentQuickCreateAlbumBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView ivClear, @NonNull LinearLayoutCompat llCommentWrapper,
            @NonNull LinearLayoutCompat llPaidWrapper, @NonNull LinearLayoutCompat llTrialWrapper,
            @NonNull EditText mletAlbumName, @NonNull RelativeLayout rlAlbumDetail,
            @NonNull AppCompatTextView tvAlbumNameLabel, @NonNull AppCompatTextView tvAlbumTypeLabel,
            @NonNull AppCompatTextView tvBtnCreate, @NonNull AppCompatTextView tvPaidCounts,
            @NonNull AppCompatTextView tvTrailCounts) {
        this.rootView = rootView;
        this.ivClear = ivClear;
        this.llCommentWrapper = llCommentWrapper;
        this.llPaidWrapper = llPaidWrapper;
        this.llTrialWrapper = llTrialWrapper;
        this.mletAlbumName = mletAlbumName;
        this.rlAlbumDetail = rlAlbumDetail;
        this.tvAlbumNameLabel = tvAlbumNameLabel;
        this.tvAlbumTypeLabel = tvAlbumTypeLabel;
        this.tvBtnCreate = tvBtnCreate;
        this.tvPaidCounts = tvPaidCounts;
        this.tvTrailCounts = tvTrailCounts;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentQuickCreateAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false means the root receives no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentQuickCreateAlbumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled by the explicit addView below rather than by the inflater, so
        // bind gets the layout root in both cases.
        View root = inflater.inflate(R.layout.fragment_quick_create_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentQuickCreateAlbumBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.iv_clear;
            // A lookup returns null when no child carries the id, which breaks out to the error
            // path; a child of the wrong class instead throws ClassCastException on this
            // assignment.
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.ll_commentWrapper;
            LinearLayoutCompat llCommentWrapper = ViewBindings.findChildViewById(rootView, id);
            if (llCommentWrapper == null) {
                break missingId;
            }

            id = R.id.ll_paidWrapper;
            LinearLayoutCompat llPaidWrapper = ViewBindings.findChildViewById(rootView, id);
            if (llPaidWrapper == null) {
                break missingId;
            }

            id = R.id.ll_trialWrapper;
            LinearLayoutCompat llTrialWrapper = ViewBindings.findChildViewById(rootView, id);
            if (llTrialWrapper == null) {
                break missingId;
            }

            id = R.id.mlet_albumName;
            EditText mletAlbumName = ViewBindings.findChildViewById(rootView, id);
            if (mletAlbumName == null) {
                break missingId;
            }

            id = R.id.rl_albumDetail;
            // rl_albumDetail here must be a RelativeLayout, whereas fragment_create_select_album
            // binds the same id as a LinearLayout.
            RelativeLayout rlAlbumDetail = ViewBindings.findChildViewById(rootView, id);
            if (rlAlbumDetail == null) {
                break missingId;
            }

            id = R.id.tv_albumNameLabel;
            AppCompatTextView tvAlbumNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvAlbumNameLabel == null) {
                break missingId;
            }

            id = R.id.tv_albumTypeLabel;
            AppCompatTextView tvAlbumTypeLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvAlbumTypeLabel == null) {
                break missingId;
            }

            id = R.id.tv_btnCreate;
            AppCompatTextView tvBtnCreate = ViewBindings.findChildViewById(rootView, id);
            if (tvBtnCreate == null) {
                break missingId;
            }

            id = R.id.tv_paidCounts;
            AppCompatTextView tvPaidCounts = ViewBindings.findChildViewById(rootView, id);
            if (tvPaidCounts == null) {
                break missingId;
            }

            id = R.id.tv_trailCounts;
            AppCompatTextView tvTrailCounts = ViewBindings.findChildViewById(rootView, id);
            if (tvTrailCounts == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed; the cast requires the layout's top
            // element to be a RelativeLayout.
            return new FragmentQuickCreateAlbumBinding((RelativeLayout) rootView, ivClear,
                    llCommentWrapper, llPaidWrapper, llTrialWrapper, mletAlbumName, rlAlbumDetail,
                    tvAlbumNameLabel, tvAlbumTypeLabel, tvBtnCreate, tvPaidCounts, tvTrailCounts);
        }
        // Example: if only tv_paidCounts is missing, nine lookups pass, id holds
        // R.id.tv_paidCounts when the break happens, and the message ends with its resource name;
        // tv_trailCounts is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
