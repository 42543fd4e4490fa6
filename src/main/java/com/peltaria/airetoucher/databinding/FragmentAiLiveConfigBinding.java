/*
 * Gives typed access to the fragment_ai_live_config layout: a TitleBar, five TextViews and two
 * LinearLayoutCompat sections under a LinearLayoutCompat root. inflate creates the view tree and
 * hands its root to bind, which resolves eight children in a fixed order. Unlike the dialog
 * bindings, nothing here is wrapped in a nested binding, so every field is a direct view
 * reference. A missing child makes bind throw, naming the first id not found.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_ui.widget.actionbar.TitleBar;

public final class FragmentAiLiveConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed TextView, so the view with id iv_new must be a TextView, or assigning the lookup result
   * throws ClassCastException.
   */
  @NonNull
  public final TextView ivNew;

  /**
   * Found like any other child and stored as the TitleBar class itself.
   */
  @NonNull
  public final TitleBar tbTitleBar;

  @NonNull
  public final TextView tvAiRetoucher;

  @NonNull
  public final TextView tvParamsSetting;

  @NonNull
  public final TextView tvParamsSettingT;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final LinearLayoutCompat viewAiRetoucher;

  @NonNull
  public final LinearLayoutCompat viewPreset;

  private FragmentAiLiveConfigBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView ivNew, @NonNull TitleBar tbTitleBar, @NonNull TextView tvAiRetoucher,
      @NonNull TextView tvParamsSetting, @NonNull TextView tvParamsSettingT,
      @NonNull TextView tvTips, @NonNull LinearLayoutCompat viewAiRetoucher,
      @NonNull LinearLayoutCompat viewPreset) {
    this.rootView = rootView;
    this.ivNew = ivNew;
    this.tbTitleBar = tbTitleBar;
    this.tvAiRetoucher = tvAiRetoucher;
    this.tvParamsSetting = tvParamsSetting;
    this.tvParamsSettingT = tvParamsSettingT;
    this.tvTips = tvTips;
    this.viewAiRetoucher = viewAiRetoucher;
    this.viewPreset = viewPreset;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiLiveConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiLiveConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ai_live_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiLiveConfigBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception path knows which id failed.
    int id;
    // Eight lookups in field order; any null breaks to the exception, and only a full set reaches
    // the constructor.
    missingId: {
      id = R.id.iv_new;
      TextView ivNew = ViewBindings.findChildViewById(rootView, id);
      if (ivNew == null) {
        break missingId;
      }

      id = R.id.tb_titleBar;
      TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (tbTitleBar == null) {
        break missingId;
      }

      id = R.id.tv_ai_retoucher;
      TextView tvAiRetoucher = ViewBindings.findChildViewById(rootView, id);
      if (tvAiRetoucher == null) {
        break missingId;
      }

      id = R.id.tv_params_setting;
      TextView tvParamsSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvParamsSetting == null) {
        break missingId;
      }

      id = R.id.tv_params_setting_t;
      TextView tvParamsSettingT = ViewBindings.findChildViewById(rootView, id);
      if (tvParamsSettingT == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_ai_retoucher;
      LinearLayoutCompat viewAiRetoucher = ViewBindings.findChildViewById(rootView, id);
      if (viewAiRetoucher == null) {
        break missingId;
      }

      id = R.id.view_preset;
      LinearLayoutCompat viewPreset = ViewBindings.findChildViewById(rootView, id);
      if (viewPreset == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; any other class fails this cast with
      // ClassCastException.
      return new FragmentAiLiveConfigBinding((LinearLayoutCompat) rootView, ivNew, tbTitleBar,
          tvAiRetoucher, tvParamsSetting, tvParamsSettingT, tvTips, viewAiRetoucher, viewPreset);
    }
    // Resolves the failing id into its resource name so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
