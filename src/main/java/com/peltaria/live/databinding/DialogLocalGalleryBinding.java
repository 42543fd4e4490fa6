/*
 * Wraps the dialog_local_gallery layout, a LinearLayoutCompat holding an arrow image, a
 * RecyclerView and two texts, in an object with typed fields. inflate builds the tree and bind
 * resolves the four ids in order. bind builds the instance only when all four are present;
 * otherwise it throws a NullPointerException naming the first missing id.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogLocalGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDir;

  private DialogLocalGalleryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivArrow, @NonNull RecyclerView recycler, @NonNull TextView tvConfirm,
      @NonNull TextView tvDir) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.recycler = recycler;
    this.tvConfirm = tvConfirm;
    this.tvDir = tvDir;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocalGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocalGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout params, and attaching
    // is done afterwards by addView.
    View root = inflater.inflate(R.layout.dialog_local_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocalGalleryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the id to report.
    int id;
    // Example: if recycler is absent, iv_arrow has already been found and id holds recycler when
    // the block exits. recycler is then the name reported, and tv_confirm and tv_dir are never
    // checked.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_dir;
      TextView tvDir = ViewBindings.findChildViewById(rootView, id);
      if (tvDir == null) {
        break missingId;
      }

      return new DialogLocalGalleryBinding((LinearLayoutCompat) rootView, ivArrow, recycler,
          tvConfirm, tvDir);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
