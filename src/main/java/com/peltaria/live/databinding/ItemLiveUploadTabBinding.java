/*
 * Gives typed access to the count and title text views of the item_live_upload_tab layout, whose
 * root is a LinearLayoutCompat. inflate loads the layout and passes the root to bind. bind finds
 * tv_count and then tv_title, builds the binding only when both exist, and throws otherwise.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class ItemLiveUploadTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemLiveUploadTabBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView tvCount, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvCount = tvCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveUploadTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveUploadTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's root rather than the parent because false is passed. The addView below
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_upload_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveUploadTabBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported after the block.
    int id;
    missingId: {
      // tv_count is looked up before tv_title, so if both are missing only tv_count appears in the
      // message.
      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The LinearLayoutCompat cast runs only after both children are found; any other root type
      // throws ClassCastException here.
      return new ItemLiveUploadTabBinding((LinearLayoutCompat) rootView, tvCount, tvTitle);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows a readable
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
