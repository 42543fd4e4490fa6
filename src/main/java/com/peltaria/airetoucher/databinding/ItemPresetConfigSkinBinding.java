/*
 * Binds the item_preset_config_skin layout: a LinearLayoutCompat root with an ImageView and a
 * TextView under it. Both inflate overloads end in bind, which resolves the two children and then
 * builds the instance, reusing the root as viewContent. All public fields are non-null on any
 * instance, and viewContent is the object getRoot returns.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class ItemPresetConfigSkinBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView tvPicName;

  @NonNull
  public final LinearLayoutCompat viewContent;

  private ItemPresetConfigSkinBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivPic, @NonNull TextView tvPicName,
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
  public static ItemPresetConfigSkinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetConfigSkinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout params, then adds the view by hand; a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_preset_config_skin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetConfigSkinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // iv_pic is searched before tv_pic_name. If both are absent, the message names iv_pic, since
    // later ids are never searched after the first null.
    missingId: {
      id = R.id.iv_pic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.tv_pic_name;
      TextView tvPicName = ViewBindings.findChildViewById(rootView, id);
      if (tvPicName == null) {
        break missingId;
      }

      // The root itself is the content view, so it is cast instead of looked up; a root of another
      // type throws ClassCastException.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new ItemPresetConfigSkinBinding((LinearLayoutCompat) rootView, ivPic, tvPicName,
          viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
