/*
 * Binds the eight child views of the fragment_preset_config_skin layout under a ConstraintLayout
 * root, among them a SwitchButton from the lib_ui widget package. Both inflate overloads funnel
 * into bind. bind resolves the children in a fixed order and calls the private constructor only
 * when all eight are found, so every public field is non-null on any instance. The references are
 * final, and the class keeps no other state.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;
import com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton;

public final class FragmentPresetConfigSkinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchButton ivAiSwitch;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvAiColor;

  /**
   * Declared as an AppCompatImageView. Because findChildViewById returns whatever type the
   * assignment expects, a view of another class under tv_common fails with ClassCastException at
   * that assignment in bind.
   */
  @NonNull
  public final AppCompatImageView tvCommon;

  @NonNull
  public final TextView tvSkinType;

  @NonNull
  public final TextView tvSystemPreset;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewDiver;

  @NonNull
  public final LinearLayoutCompat viewSkin;

  private FragmentPresetConfigSkinBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchButton ivAiSwitch, @NonNull RecyclerView recycler,
      @NonNull TextView tvAiColor, @NonNull AppCompatImageView tvCommon,
      @NonNull TextView tvSkinType, @NonNull TextView tvSystemPreset, @NonNull View viewDiver,
      @NonNull LinearLayoutCompat viewSkin) {
    this.rootView = rootView;
    this.ivAiSwitch = ivAiSwitch;
    this.recycler = recycler;
    this.tvAiColor = tvAiColor;
    this.tvCommon = tvCommon;
    this.tvSkinType = tvSkinType;
    this.tvSystemPreset = tvSystemPreset;
    this.viewDiver = viewDiver;
    this.viewSkin = viewSkin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresetConfigSkinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetConfigSkinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only provides layout params, then adds the view by hand if
    // asked; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_preset_config_skin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetConfigSkinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in declaration order, from iv_ai_switch to view_skin. A layout missing both
    // tv_skin_type and view_diver reports tv_skin_type, since the break happens at the first null
    // and later ids are never searched.
    missingId: {
      id = R.id.iv_ai_switch;
      SwitchButton ivAiSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivAiSwitch == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_ai_color;
      TextView tvAiColor = ViewBindings.findChildViewById(rootView, id);
      if (tvAiColor == null) {
        break missingId;
      }

      id = R.id.tv_common;
      AppCompatImageView tvCommon = ViewBindings.findChildViewById(rootView, id);
      if (tvCommon == null) {
        break missingId;
      }

      id = R.id.tv_skin_type;
      TextView tvSkinType = ViewBindings.findChildViewById(rootView, id);
      if (tvSkinType == null) {
        break missingId;
      }

      id = R.id.tv_system_preset;
      TextView tvSystemPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemPreset == null) {
        break missingId;
      }

      id = R.id.view_diver;
      View viewDiver = ViewBindings.findChildViewById(rootView, id);
      if (viewDiver == null) {
        break missingId;
      }

      id = R.id.view_skin;
      LinearLayoutCompat viewSkin = ViewBindings.findChildViewById(rootView, id);
      if (viewSkin == null) {
        break missingId;
      }

      return new FragmentPresetConfigSkinBinding((ConstraintLayout) rootView, ivAiSwitch, recycler,
          tvAiColor, tvCommon, tvSkinType, tvSystemPreset, viewDiver, viewSkin);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException instead if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
