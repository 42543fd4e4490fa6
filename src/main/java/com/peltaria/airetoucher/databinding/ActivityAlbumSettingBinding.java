/*
 * Binds the activity_album_setting layout to public final fields: a LinearLayoutCompat root
 * holding a TitleBar, two TextViews, two LinearLayoutCompat sections and a LinearLayout preview.
 * inflate builds the view tree detached, attaches it if asked, then calls bind. bind resolves each
 * child in a fixed order and fails on the first one that is absent.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_ui.widget.actionbar.TitleBar;

public final class ActivityAlbumSettingBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; it is kept private while the children are
     * exposed as public fields.
     */
    private final LinearLayoutCompat rootView;
    public final TitleBar tbTitleBar;
    public final TextView tvName;
    public final TextView tvParamsSettingT;
    public final LinearLayoutCompat viewBaseSetting;
    public final LinearLayoutCompat viewMoreSetting;
    public final LinearLayout viewPreview;

    private ActivityAlbumSettingBinding(LinearLayoutCompat linearLayoutCompat, TitleBar titleBar, TextView textView, TextView textView2, LinearLayoutCompat linearLayoutCompat2, LinearLayoutCompat linearLayoutCompat3, LinearLayout linearLayout) {
        this.rootView = linearLayoutCompat;
        this.tbTitleBar = titleBar;
        this.tvName = textView;
        this.tvParamsSettingT = textView2;
        this.viewBaseSetting = linearLayoutCompat2;
        this.viewMoreSetting = linearLayoutCompat3;
        this.viewPreview = linearLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    /**
     * Overload with no parent, so nothing is attached and the root gets no layout params from a
     * parent.
     */
    public static ActivityAlbumSettingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater is told false, so the parent only supplies layout params; the view is then
     * added here when asked. viewGroup must be non-null when attachToParent is true, since addView
     * is called on it.
     */
    public static ActivityAlbumSettingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_album_setting, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ActivityAlbumSettingBinding bind(View view) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds that
        // child's ID for the exception. For example, a missing tv_name leaves id at R.id.tv_name,
        // and the message reports that resource name.
        int id = R.id.tb_titleBar;
        TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(view, id);
        if (titleBar != null) {
            id = R.id.tv_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.tv_params_setting_t;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                if (textView2 != null) {
                    id = R.id.view_base_setting;
                    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                    if (linearLayoutCompat != null) {
                        id = R.id.view_more_setting;
                        LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) ViewBindings.findChildViewById(view, id);
                        if (linearLayoutCompat2 != null) {
                            id = R.id.view_preview;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (linearLayout != null) {
                                return new ActivityAlbumSettingBinding((LinearLayoutCompat) view, titleBar, textView, textView2, linearLayoutCompat, linearLayoutCompat2, linearLayout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
