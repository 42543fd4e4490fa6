/*
 * Gives typed access to the views of the album income layout: a back button, an order list, a
 * refresh container, the album and package labels, four statistic texts and a package section.
 * inflate builds the layout and passes the root to bind. bind, also callable on an existing root,
 * resolves ten required child IDs in a fixed order, builds the instance only when all ten are
 * found, and otherwise throws with the name of the first missing ID. Once built, an instance holds
 * only final references.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class FragmentAlbumIncomeBinding implements ViewBinding {
    /**
     * Same object that was passed to bind, narrowed to LinearLayoutCompat; getRoot returns it
     * unchanged.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView rvAlbumOrderList;

    @NonNull
    public final SwipeRefreshLayout srlRefresh;

    @NonNull
    public final TextView tvAlbumName;

    @NonNull
    public final TextView tvPackage;

    /**
     * The four statistic fields are typed as AppCompatTextView, so the matching views in the
     * layout must be at least that type for the assignments in bind to hold.
     */
    @NonNull
    public final AppCompatTextView tvPeopleCounts;

    @NonNull
    public final AppCompatTextView tvPhotosSold;

    @NonNull
    public final AppCompatTextView tvPurchasesCounts;

    @NonNull
    public final AppCompatTextView tvTotalRevenue;

    @NonNull
    public final LinearLayout viewPackage;

    /**
     * Private, so the only way in is through bind, which has already checked that every argument
     * is non-null.
     */
    private FragmentAlbumIncomeBinding(@NonNull LinearLayoutCompat rootView,
                                       @NonNull ImageView ivBack,
                                       @NonNull RecyclerView rvAlbumOrderList,
                                       @NonNull SwipeRefreshLayout srlRefresh,
                                       @NonNull TextView tvAlbumName,
                                       @NonNull TextView tvPackage,
                                       @NonNull AppCompatTextView tvPeopleCounts,
                                       @NonNull AppCompatTextView tvPhotosSold,
                                       @NonNull AppCompatTextView tvPurchasesCounts,
                                       @NonNull AppCompatTextView tvTotalRevenue,
                                       @NonNull LinearLayout viewPackage) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.rvAlbumOrderList = rvAlbumOrderList;
        this.srlRefresh = srlRefresh;
        this.tvAlbumName = tvAlbumName;
        this.tvPackage = tvPackage;
        this.tvPeopleCounts = tvPeopleCounts;
        this.tvPhotosSold = tvPhotosSold;
        this.tvPurchasesCounts = tvPurchasesCounts;
        this.tvTotalRevenue = tvTotalRevenue;
        this.viewPackage = viewPackage;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAlbumIncomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the root element are not resolved, so whoever
        // attaches the root later must supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAlbumIncomeBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent is used only to build the root's layout params; attaching is always false
        // here, so the returned view is the layout root itself rather than the parent.
        View root = inflater.inflate(R.layout.fragment_album_income, parent, false);
        if (attachToParent) {
            // Attaching by hand here means bind always gets the inflated root. A true flag with a
            // null parent throws NullPointerException on addView.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAlbumIncomeBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before every lookup, so on a break it names exactly the first view not
        // found. For example, if the first seven views are found but tv_purchasesCounts is not, id
        // holds R.id.tv_purchasesCounts, the lookups for tv_totalRevenue and view_package never
        // run, and the message names tv_purchasesCounts.
        missingId:
        {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rv_albumOrderList;
            RecyclerView rvAlbumOrderList = ViewBindings.findChildViewById(rootView, id);
            if (rvAlbumOrderList == null) {
                break missingId;
            }

            id = R.id.srl_refresh;
            SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
            if (srlRefresh == null) {
                break missingId;
            }

            id = R.id.tv_album_name;
            TextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
            if (tvAlbumName == null) {
                break missingId;
            }

            id = R.id.tv_package;
            TextView tvPackage = ViewBindings.findChildViewById(rootView, id);
            if (tvPackage == null) {
                break missingId;
            }

            id = R.id.tv_peopleCounts;
            AppCompatTextView tvPeopleCounts = ViewBindings.findChildViewById(rootView, id);
            if (tvPeopleCounts == null) {
                break missingId;
            }

            id = R.id.tv_photosSold;
            AppCompatTextView tvPhotosSold = ViewBindings.findChildViewById(rootView, id);
            if (tvPhotosSold == null) {
                break missingId;
            }

            id = R.id.tv_purchasesCounts;
            AppCompatTextView tvPurchasesCounts = ViewBindings.findChildViewById(rootView, id);
            if (tvPurchasesCounts == null) {
                break missingId;
            }

            id = R.id.tv_totalRevenue;
            AppCompatTextView tvTotalRevenue = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalRevenue == null) {
                break missingId;
            }

            id = R.id.view_package;
            LinearLayout viewPackage = ViewBindings.findChildViewById(rootView, id);
            if (viewPackage == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is not a LinearLayoutCompat. It runs
            // only after all ten children have been found.
            return new FragmentAlbumIncomeBinding((LinearLayoutCompat) rootView, ivBack,
                    rvAlbumOrderList, srlRefresh, tvAlbumName, tvPackage, tvPeopleCounts,
                    tvPhotosSold, tvPurchasesCounts, tvTotalRevenue, viewPackage);
        }
        // Reached only by a break. The numeric ID is turned into its full resource name so the
        // exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
