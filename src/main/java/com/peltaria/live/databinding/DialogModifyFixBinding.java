/*
 * Holds typed references to the eleven required views of the dialog_modify_fix layout: three
 * ImageViews, three LinearLayouts, a RecyclerView and four TextViews. The inflate overloads create
 * the tree from that layout and delegate to bind. bind looks up every child under the given root,
 * then builds the binding through the private constructor, or throws naming the first child it
 * could not find. Callers reach the tree either through the public fields or through getRoot.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogModifyFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivFixJ;

  @NonNull
  public final ImageView ivFixQ;

  @NonNull
  public final ImageView ivFixRemove;

  @NonNull
  public final RecyclerView recyclerPreset;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvPreset;

  @NonNull
  public final TextView tvSelectContent;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final LinearLayout viewFixJ;

  @NonNull
  public final LinearLayout viewFixQ;

  @NonNull
  public final LinearLayout viewFixRemove;

  /**
   * Only bind calls this, after all eleven lookups have succeeded, so none of the final fields can
   * end up null.
   */
  private DialogModifyFixBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView ivFixJ,
      @NonNull ImageView ivFixQ, @NonNull ImageView ivFixRemove,
      @NonNull RecyclerView recyclerPreset, @NonNull TextView tvCancel, @NonNull TextView tvPreset,
      @NonNull TextView tvSelectContent, @NonNull TextView tvSure, @NonNull LinearLayout viewFixJ,
      @NonNull LinearLayout viewFixQ, @NonNull LinearLayout viewFixRemove) {
    this.rootView = rootView;
    this.ivFixJ = ivFixJ;
    this.ivFixQ = ivFixQ;
    this.ivFixRemove = ivFixRemove;
    this.recyclerPreset = recyclerPreset;
    this.tvCancel = tvCancel;
    this.tvPreset = tvPreset;
    this.tvSelectContent = tvSelectContent;
    this.tvSure = tvSure;
    this.viewFixJ = viewFixJ;
    this.viewFixQ = viewFixQ;
    this.viewFixRemove = viewFixRemove;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModifyFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience for callers that attach the root themselves, for example as dialog content. The
    // root is inflated without a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but with attach set to false lets the layout's layout_
    // attributes become LayoutParams. The explicit addView below then attaches the view only on
    // request. A true attachToParent with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_modify_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root inflated from dialog_modify_fix, whether it came from inflate here or from
   * elsewhere. Every one of the eleven children must be present.
   */
  @NonNull
  public static DialogModifyFixBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each search, so after a break it still holds the id that failed. The
    // checks run in field order: if iv_fix_remove and tv_sure are both missing, the message names
    // iv_fix_remove and tv_sure is never looked up.
    missingId: {
      id = R.id.iv_fix_j;
      ImageView ivFixJ = ViewBindings.findChildViewById(rootView, id);
      if (ivFixJ == null) {
        break missingId;
      }

      id = R.id.iv_fix_q;
      ImageView ivFixQ = ViewBindings.findChildViewById(rootView, id);
      if (ivFixQ == null) {
        break missingId;
      }

      id = R.id.iv_fix_remove;
      ImageView ivFixRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivFixRemove == null) {
        break missingId;
      }

      id = R.id.recycler_preset;
      RecyclerView recyclerPreset = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPreset == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_preset;
      TextView tvPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvPreset == null) {
        break missingId;
      }

      id = R.id.tv_select_content;
      TextView tvSelectContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectContent == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.view_fix_j;
      LinearLayout viewFixJ = ViewBindings.findChildViewById(rootView, id);
      if (viewFixJ == null) {
        break missingId;
      }

      id = R.id.view_fix_q;
      LinearLayout viewFixQ = ViewBindings.findChildViewById(rootView, id);
      if (viewFixQ == null) {
        break missingId;
      }

      id = R.id.view_fix_remove;
      LinearLayout viewFixRemove = ViewBindings.findChildViewById(rootView, id);
      if (viewFixRemove == null) {
        break missingId;
      }

      // Succeeds only when the root itself is a LinearLayoutCompat; any other root type makes this
      // cast throw ClassCastException.
      return new DialogModifyFixBinding((LinearLayoutCompat) rootView, ivFixJ, ivFixQ, ivFixRemove,
          recyclerPreset, tvCancel, tvPreset, tvSelectContent, tvSure, viewFixJ, viewFixQ,
          viewFixRemove);
    }
    // The resource name, which ends in id/ followed by the view's id name, makes the exception
    // message point at the missing view instead of an opaque integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
