/*
 * Binds the local video dialog layout, rooted at a LinearLayoutCompat, exposing an arrow image, a
 * RecyclerView and two text views. inflate builds the tree from dialog_local_video and passes it
 * to bind. bind resolves the four children by ID in declaration order, stops at the first one
 * absent, and reports it by resource name. Once constructed, the binding only hands out the stored
 * references.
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

public final class DialogLocalVideoBinding implements ViewBinding {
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

  /**
   * Reachable only from bind, after all four children have been found non-null.
   */
  private DialogLocalVideoBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivArrow,
      @NonNull RecyclerView recycler, @NonNull TextView tvConfirm, @NonNull TextView tvDir) {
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
  public static DialogLocalVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocalVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand rather than by the inflater, so root is always the dialog's own
    // view. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_local_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocalVideoBinding bind(@NonNull View rootView) {
    // Tracks the ID of the lookup in progress so the error path can name it.
    int id;
    // A break from any failed lookup skips construction and lands at the throw after this block.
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

      // Casting here means a layout whose root is not a LinearLayoutCompat fails with
      // ClassCastException, but only after every child was found.
      return new DialogLocalVideoBinding((LinearLayoutCompat) rootView, ivArrow, recycler,
          tvConfirm, tvDir);
    }
    // For example, if recycler is missing, iv_arrow passes, id stays at R.id.recycler, and the
    // exception message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
