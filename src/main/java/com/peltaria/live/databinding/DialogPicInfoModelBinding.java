/*
 * Supplies typed references for the dialog_pic_info_model layout: two TextViews for the bottom
 * sheet's close and title, a RecyclerView and tvModeName. Creation runs inflate, then bind, then
 * the private constructor. bind fails fast with a NullPointerException naming the first child it
 * cannot find. The holder keeps no state other than these final references.
 */
package com.peltaria.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.live.R;

public final class DialogPicInfoModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView bottomSheetClose;

  @NonNull
  public final TextView bottomSheetTitle;

  @NonNull
  public final RecyclerView recyclerBase;

  @NonNull
  public final TextView tvModeName;

  /**
   * Invoked only from bind, after all four children were found.
   */
  private DialogPicInfoModelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView bottomSheetClose, @NonNull TextView bottomSheetTitle,
      @NonNull RecyclerView recyclerBase, @NonNull TextView tvModeName) {
    this.rootView = rootView;
    this.bottomSheetClose = bottomSheetClose;
    this.bottomSheetTitle = bottomSheetTitle;
    this.recyclerBase = recyclerBase;
    this.tvModeName = tvModeName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPicInfoModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived LayoutParams; the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPicInfoModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach set to false resolves the root's layout_ attributes into
    // LayoutParams, and the flag below decides whether to attach. Attaching requires a non-null
    // parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_pic_info_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPicInfoModelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each of the four searches records its id first, so a break exits with id equal to the
    // missing view. For example, if only tv_mode_name is absent, the three earlier lookups succeed
    // and id ends as R.id.tv_mode_name.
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

      id = R.id.tv_mode_name;
      TextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      // Casting requires the layout root to be a LinearLayoutCompat; otherwise ClassCastException
      // is thrown.
      return new DialogPicInfoModelBinding((LinearLayoutCompat) rootView, bottomSheetClose,
          bottomSheetTitle, recyclerBase, tvModeName);
    }
    // Resolves the failing id to its resource name for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
