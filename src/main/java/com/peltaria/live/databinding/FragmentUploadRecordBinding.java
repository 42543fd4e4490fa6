/*
 * Gives typed access to the views of the fragment_upload_record layout. inflate builds the view
 * tree from that layout and passes it to bind. bind finds the back icon, the list, the clear label
 * and the toolbar by id and wraps them together with the LinearLayout root. Once an instance is
 * returned, every field is non-null; if any child is missing, bind throws instead of returning.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class FragmentUploadRecordBinding implements ViewBinding {
  /**
   * This is the view getRoot returns. bind casts the given view to LinearLayout, so a layout with
   * a different root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final ConstraintLayout viewToolbar;

  /**
   * Private, so instances come only from bind, after all four lookups have succeeded.
   */
  private FragmentUploadRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView recycler, @NonNull TextView tvClear,
      @NonNull ConstraintLayout viewToolbar) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recycler = recycler;
    this.tvClear = tvClear;
    this.viewToolbar = viewToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUploadRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUploadRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always receives false, and the view is added by hand afterwards. A non-null
    // parent still lets the root's layout parameters be built. If attachToParent is true, parent
    // must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_upload_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first miss. If tv_clear is absent, the toolbar is
   * never searched.
   */
  @NonNull
  public static FragmentUploadRecordBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a miss reports the name of the missing view.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      ConstraintLayout viewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbar == null) {
        break missingId;
      }

      return new FragmentUploadRecordBinding((LinearLayout) rootView, ivBack, recycler, tvClear,
          viewToolbar);
    }
    // Reached only through a break. id then holds the lookup that returned null: if recycler is
    // missing, id is R.id.recycler and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
