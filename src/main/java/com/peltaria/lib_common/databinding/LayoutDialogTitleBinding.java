/*
 * Binds the dialog title bar's close view and title text. inflate builds the layout and hands the
 * root to bind, which finds both views by id and either returns a binding or throws naming the
 * missing id.
 */
package com.peltaria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.R;

/**
 * Binding for layout_dialog_title, the title bar that dialogs include as view_title: a title and a close button.
 */
public final class LayoutDialogTitleBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final View bottomSheetClose;

  @NonNull
  public final TextView bottomSheetTitle;

  private LayoutDialogTitleBinding(@NonNull ViewGroup rootView, @NonNull View bottomSheetClose, @NonNull TextView bottomSheetTitle) {
    this.rootView = rootView;
    this.bottomSheetClose = bottomSheetClose;
    this.bottomSheetTitle = bottomSheetTitle;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added to parent when asked, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first; a missing view breaks to the throw below with that id.
    missingId: {
      id = R.id.bottom_sheet_close;
      View bottomSheetClose = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetClose == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_title;
      TextView bottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetTitle == null) {
        break missingId;
      }

      // Reached only when both views exist; the root must be a ViewGroup for the cast.
      return new LayoutDialogTitleBinding((ViewGroup) rootView, bottomSheetClose, bottomSheetTitle);
    }
    // The resource name makes the message show which id is absent, e.g. bottom_sheet_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
