/*
 * Gives typed access to the views of the preset configuration layout, including a nested binding
 * for an included upload-progress layout. The inflate methods build
 * R.layout.fragment_preset_config and pass its root to bind. bind looks up each required view by
 * id, throws at the first absent one, and otherwise passes everything to the private constructor.
 * For the include, bind finds its view and immediately wraps it with
 * DialogUploadProgressBinding.bind, so the field holds that binding object rather than a view. An
 * instance holds only these references; getRoot returns the root that bind received.
 */
package com.peltaria.airetoucher.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

/**
 * Layout file: fragment_preset_config.xml
 */
public final class FragmentPresetConfigBinding implements ViewBinding {
    /**
     * Outermost view of the layout. bind casts the passed root to LinearLayoutCompat, so the
     * layout must have a root of that class.
     */
    @androidx.annotation.NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat rootView;

    /**
     * Each public field is final and is assigned once in the constructor from a lookup that bind
     * has checked for null. If the view behind an id has a different class than the field, the
     * assignment in bind throws ClassCastException.
     */
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatButton btnPreview;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatButton btnSampleImg;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatButton btnSavePreset;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatButton btnUploadImg;

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout flNavHolder;

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout flPreviewContainer;

    @androidx.annotation.NonNull
    /**
     * 包裹 thumb 图片
     */
    public final android.widget.FrameLayout flThumbWrapper;

    @androidx.annotation.NonNull
    public final android.widget.FrameLayout flTitleBar;

    /**
     * Unlike the other fields, this holds a binding object and not a view. It is built from the
     * view with id include_progress, and the included layout's views are reached through it.
     */
    @androidx.annotation.NonNull
    /**
     * 上传进度
     */
    public final com.peltaria.airetoucher.databinding.DialogUploadProgressBinding includeProgress;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivBack;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivCompare;

    @androidx.annotation.NonNull
    /**
     * 预览图
     */
    public final androidx.appcompat.widget.AppCompatImageView ivPreviewImg;

    @androidx.annotation.NonNull
    /**
     * 预览图失败
     */
    public final androidx.appcompat.widget.AppCompatImageView ivPreviewImgFail;

    @androidx.annotation.NonNull
    /**
     * 上传控制区域
     */
    public final androidx.appcompat.widget.LinearLayoutCompat llUploadController;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView rvThumbList;

    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView rvThumbListTag;

    @androidx.annotation.NonNull
    public final com.google.android.material.slider.Slider sdPresetOptionValue;

    @androidx.annotation.NonNull
    /**
     * 底部导航
     */
    public final com.google.android.material.tabs.TabLayout tlBottomTab;

    @androidx.annotation.NonNull
    public final androidx.viewpager2.widget.ViewPager2 vpDetailConfig;

    /**
     * Private, so instances come only from bind after every lookup has succeeded. It stores each
     * argument unchanged, including the nested binding for the include.
     */
    private FragmentPresetConfigBinding(
            @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat rootView,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton btnPreview,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton btnSampleImg,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton btnSavePreset,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatButton btnUploadImg,
            @androidx.annotation.NonNull android.widget.FrameLayout flNavHolder,
            @androidx.annotation.NonNull android.widget.FrameLayout flPreviewContainer,
            @androidx.annotation.NonNull android.widget.FrameLayout flThumbWrapper,
            @androidx.annotation.NonNull android.widget.FrameLayout flTitleBar,
            @androidx.annotation.NonNull com.peltaria.airetoucher.databinding.DialogUploadProgressBinding includeProgress,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView ivBack,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView ivCompare,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView ivPreviewImg,
            @androidx.annotation.NonNull androidx.appcompat.widget.AppCompatImageView ivPreviewImgFail,
            @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat llUploadController,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView rvThumbList,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView rvThumbListTag,
            @androidx.annotation.NonNull com.google.android.material.slider.Slider sdPresetOptionValue,
            @androidx.annotation.NonNull com.google.android.material.tabs.TabLayout tlBottomTab,
            @androidx.annotation.NonNull androidx.viewpager2.widget.ViewPager2 vpDetailConfig) {
        this.rootView = rootView;
        this.btnPreview = btnPreview;
        this.btnSampleImg = btnSampleImg;
        this.btnSavePreset = btnSavePreset;
        this.btnUploadImg = btnUploadImg;
        this.flNavHolder = flNavHolder;
        this.flPreviewContainer = flPreviewContainer;
        this.flThumbWrapper = flThumbWrapper;
        this.flTitleBar = flTitleBar;
        this.includeProgress = includeProgress;
        this.ivBack = ivBack;
        this.ivCompare = ivCompare;
        this.ivPreviewImg = ivPreviewImg;
        this.ivPreviewImgFail = ivPreviewImgFail;
        this.llUploadController = llUploadController;
        this.rvThumbList = rvThumbList;
        this.rvThumbListTag = rvThumbListTag;
        this.sdPresetOptionValue = sdPresetOptionValue;
        this.tlBottomTab = tlBottomTab;
        this.vpDetailConfig = vpDetailConfig;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayoutCompat and returns the same root that was
     * passed to bind.
     */
    @Override
    @androidx.annotation.NonNull
    public androidx.appcompat.widget.LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent with no attach, so the root's layout_* attributes get no layout params
     * from a container.
     */
    @androidx.annotation.NonNull
    public static FragmentPresetConfigBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent lets the inflater generate layout params for the root, but the inflater never
     * attaches. When attachToParent is true, parent must be non-null because addView is called on
     * it here.
     */
    @androidx.annotation.NonNull
    public static FragmentPresetConfigBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_preset_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so a missing view throws with the root already added
        // to parent.
        return bind(root);
    }

    /**
     * Checks the required views in field-name order, and only the first missing one is reported.
     * rootView must be the layout's root, since it is cast to LinearLayoutCompat once all lookups
     * succeed.
     */
    @androidx.annotation.NonNull
    public static FragmentPresetConfigBinding bind(@androidx.annotation.NonNull View rootView) {
        // Any missing required view breaks out to the error below with its id.
        int id;
        // id is set before each lookup, so at a break it holds the id that could not be found.
        missingId: {
            id = R.id.btn_preview;
            androidx.appcompat.widget.AppCompatButton btnPreview = ViewBindings.findChildViewById(rootView, id);
            if (btnPreview == null) {
                break missingId;
            }

            id = R.id.btn_sample_img;
            androidx.appcompat.widget.AppCompatButton btnSampleImg = ViewBindings.findChildViewById(rootView, id);
            if (btnSampleImg == null) {
                break missingId;
            }

            id = R.id.btn_save_preset;
            androidx.appcompat.widget.AppCompatButton btnSavePreset = ViewBindings.findChildViewById(rootView, id);
            if (btnSavePreset == null) {
                break missingId;
            }

            id = R.id.btn_upload_img;
            androidx.appcompat.widget.AppCompatButton btnUploadImg = ViewBindings.findChildViewById(rootView, id);
            if (btnUploadImg == null) {
                break missingId;
            }

            id = R.id.fl_nav_holder;
            android.widget.FrameLayout flNavHolder = ViewBindings.findChildViewById(rootView, id);
            if (flNavHolder == null) {
                break missingId;
            }

            id = R.id.fl_preview_container;
            android.widget.FrameLayout flPreviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (flPreviewContainer == null) {
                break missingId;
            }

            id = R.id.fl_thumb_wrapper;
            android.widget.FrameLayout flThumbWrapper = ViewBindings.findChildViewById(rootView, id);
            if (flThumbWrapper == null) {
                break missingId;
            }

            id = R.id.fl_title_bar;
            android.widget.FrameLayout flTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (flTitleBar == null) {
                break missingId;
            }

            // Example: with btn_preview through fl_title_bar present and include_progress absent,
            // id is R.id.include_progress at the break. The nested bind below is then never
            // called.
            id = R.id.include_progress;
            // Found as a plain View; any cast to a concrete type is left to the nested binding's
            // bind.
            View includeProgress = ViewBindings.findChildViewById(rootView, id);
            if (includeProgress == null) {
                break missingId;
            }
            // Runs immediately, before the remaining lookups. Anything thrown from the nested bind
            // propagates out of this method instead of reaching the missing-id error below.
            com.peltaria.airetoucher.databinding.DialogUploadProgressBinding binding_includeProgress = DialogUploadProgressBinding.bind(includeProgress);

            id = R.id.iv_back;
            androidx.appcompat.widget.AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_compare;
            androidx.appcompat.widget.AppCompatImageView ivCompare = ViewBindings.findChildViewById(rootView, id);
            if (ivCompare == null) {
                break missingId;
            }

            id = R.id.iv_preview_img;
            androidx.appcompat.widget.AppCompatImageView ivPreviewImg = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewImg == null) {
                break missingId;
            }

            id = R.id.iv_preview_img_fail;
            androidx.appcompat.widget.AppCompatImageView ivPreviewImgFail = ViewBindings.findChildViewById(rootView, id);
            if (ivPreviewImgFail == null) {
                break missingId;
            }

            id = R.id.ll_upload_controller;
            androidx.appcompat.widget.LinearLayoutCompat llUploadController = ViewBindings.findChildViewById(rootView, id);
            if (llUploadController == null) {
                break missingId;
            }

            id = R.id.rv_thumb_list;
            androidx.recyclerview.widget.RecyclerView rvThumbList = ViewBindings.findChildViewById(rootView, id);
            if (rvThumbList == null) {
                break missingId;
            }

            id = R.id.rv_thumb_list_tag;
            androidx.recyclerview.widget.RecyclerView rvThumbListTag = ViewBindings.findChildViewById(rootView, id);
            if (rvThumbListTag == null) {
                break missingId;
            }

            id = R.id.sd_preset_option_value;
            com.google.android.material.slider.Slider sdPresetOptionValue = ViewBindings.findChildViewById(rootView, id);
            if (sdPresetOptionValue == null) {
                break missingId;
            }

            id = R.id.tl_bottom_tab;
            com.google.android.material.tabs.TabLayout tlBottomTab = ViewBindings.findChildViewById(rootView, id);
            if (tlBottomTab == null) {
                break missingId;
            }

            id = R.id.vp_detailConfig;
            androidx.viewpager2.widget.ViewPager2 vpDetailConfig = ViewBindings.findChildViewById(rootView, id);
            if (vpDetailConfig == null) {
                break missingId;
            }

            // Reached only when all required views were found and the nested binding was built.
            // The cast of rootView is the final check.
            return new FragmentPresetConfigBinding((androidx.appcompat.widget.LinearLayoutCompat) rootView, btnPreview, btnSampleImg,
                    btnSavePreset, btnUploadImg, flNavHolder, flPreviewContainer, flThumbWrapper,
                    flTitleBar, binding_includeProgress, ivBack, ivCompare, ivPreviewImg,
                    ivPreviewImgFail, llUploadController, rvThumbList, rvThumbListTag,
                    sdPresetOptionValue, tlBottomTab, vpDetailConfig);
        }
        // getResourceName renders id as package:type/entry. It throws Resources.NotFoundException
        // if rootView's Resources cannot resolve the id.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as NullPointerException, so the constructor is never
        // reached with a null argument.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
