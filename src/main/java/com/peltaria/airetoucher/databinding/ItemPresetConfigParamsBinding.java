/*
 * Binds the item_preset_config_params layout: a LinearLayoutCompat root holding a RadiusImageView
 * from the lib_ui package and a TextView. Both inflate overloads end in bind, which resolves the
 * two children and then builds the instance, with the root used as viewContent. Every public field
 * is non-null, and viewContent is the same object as getRoot.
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
import com.peltaria.lib_ui.widget.imageview.RadiusImageView;

public final class ItemPresetConfigParamsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as RadiusImageView, so a plain ImageView under iv_pic would fail with ClassCastException
   * at its assignment in bind.
   */
  @NonNull
  public final RadiusImageView ivPic;

  @NonNull
  public final TextView tvPicName;

  @NonNull
  public final LinearLayoutCompat viewContent;

  private ItemPresetConfigParamsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RadiusImageView ivPic, @NonNull TextView tvPicName,
      @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.ivPic = ivPic;
    this.tvPicName = tvPicName;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetConfigParamsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetConfigParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only gives layout params, then adds the view by hand; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_preset_config_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetConfigParamsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order is iv_pic, then tv_pic_name; id holds whichever one is missing first.
    missingId: {
      id = R.id.iv_pic;
      RadiusImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.tv_pic_name;
      TextView tvPicName = ViewBindings.findChildViewById(rootView, id);
      if (tvPicName == null) {
        break missingId;
      }

      // The content view is the root itself, cast rather than looked up.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new ItemPresetConfigParamsBinding((LinearLayoutCompat) rootView, ivPic, tvPicName,
          viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
