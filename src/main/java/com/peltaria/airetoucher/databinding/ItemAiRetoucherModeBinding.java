/*
 * Binds the item_ai_retoucher_mode layout: a LinearLayout root with an ImageView and three
 * TextViews under it. Both inflate overloads end in bind, which looks up the four children by id,
 * reuses the root itself as viewContent, and only then builds the instance, so all public fields
 * are non-null. getRoot and viewContent return the same LinearLayout object.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class ItemAiRetoucherModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  /**
   * Typed as a TextView; the lookup for iv_new in bind assigns to that type.
   */
  @NonNull
  public final TextView ivNew;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameTag;

  @NonNull
  public final LinearLayout viewContent;

  private ItemAiRetoucherModeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
      @NonNull TextView ivNew, @NonNull TextView tvName, @NonNull TextView tvNameTag,
      @NonNull LinearLayout viewContent) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivNew = ivNew;
    this.tvName = tvName;
    this.tvNameTag = tvNameTag;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiRetoucherModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiRetoucherModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view by hand, so the parent only supplies layout params; a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_ai_retoucher_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiRetoucherModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The four lookups run in field order, and the first null stops the search, so only one
    // missing id is ever reported.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_new;
      TextView ivNew = ViewBindings.findChildViewById(rootView, id);
      if (ivNew == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_tag;
      TextView tvNameTag = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTag == null) {
        break missingId;
      }

      // viewContent is not searched for, because the root view itself fills that role. It is cast
      // instead, and a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout viewContent = (LinearLayout) rootView;

      return new ItemAiRetoucherModeBinding((LinearLayout) rootView, ivCheck, ivNew, tvName,
          tvNameTag, viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
