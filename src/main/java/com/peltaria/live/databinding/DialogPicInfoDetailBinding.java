/*
 * Wraps the dialog_pic_info_detail layout: a root LinearLayoutCompat, two RecyclerViews
 * (recyclerBase, recyclerExt), three TextViews and the LinearLayout viwExt. inflate creates the
 * tree and passes its root to bind. bind resolves the six children by id and builds an immutable
 * holder for them. A failed lookup stops the binding at once with a NullPointerException that
 * names the view's resource.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogPicInfoDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView bottomSheetClose;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final RecyclerView recyclerBase;

  @NonNull
  public final RecyclerView recyclerExt;

  @NonNull
  public final TextView tvExt;

  @NonNull
  public final LinearLayout viwExt;

  /**
   * Assigns each view once; only bind calls this, so all references are known non-null.
   */
  private DialogPicInfoDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView bottomSheetClose, @NonNull TextView bottomSheetTitle,
      @NonNull RecyclerView recyclerBase, @NonNull RecyclerView recyclerExt,
      @NonNull TextView tvExt, @NonNull LinearLayout viwExt) {
    this.rootView = rootView;
    this.bottomSheetClose = bottomSheetClose;
    this.bottomSheetTitle = bottomSheetTitle;
    this.recyclerBase = recyclerBase;
    this.recyclerExt = recyclerExt;
    this.tvExt = tvExt;
    this.viwExt = viwExt;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPicInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given LayoutParams from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPicInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here for LayoutParams alone, and attaching is decided by the flag below. A
    // true flag with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_pic_info_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPicInfoDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow field order, from bottom_sheet_close through viw_ext. id is set before each
    // search, so a break carries out the first missing id. If recycler_ext and tv_ext were both
    // absent, only recycler_ext would appear in the message.
    missingId: {
      id = R.id.bottom_sheet_close;
      TextView bottomSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetClose == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.recycler_base;
      RecyclerView recyclerBase = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBase == null) {
        break missingId;
      }

      id = R.id.recycler_ext;
      RecyclerView recyclerExt = ViewBindings.findChildViewById(rootView, id);
      if (recyclerExt == null) {
        break missingId;
      }

      id = R.id.tv_ext;
      TextView tvExt = ViewBindings.findChildViewById(rootView, id);
      if (tvExt == null) {
        break missingId;
      }

      id = R.id.viw_ext;
      LinearLayout viwExt = ViewBindings.findChildViewById(rootView, id);
      if (viwExt == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast to succeed; another type throws
      // ClassCastException.
      return new DialogPicInfoDetailBinding((LinearLayoutCompat) rootView, bottomSheetClose,
          bottomSheetTitle, recyclerBase, recyclerExt, tvExt, viwExt);
    }
    // Looks up the resource name of the failing id, so the exception identifies the view rather
    // than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
