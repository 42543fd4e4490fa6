/*
 * Binds the item_upload_mode layout, a LinearLayoutCompat root holding an AppCompatImageView and
 * two AppCompatTextView children. Both inflate overloads pass the inflated root to bind, which
 * casts the root into the item field and then looks up the three children by id. The binding is
 * built only when all three exist; otherwise bind throws with the resource name of the first one
 * missing.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.picturelive.R;

public final class ItemUploadModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Set by bind to the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayoutCompat item;

  @NonNull
  public final AppCompatImageView ivModeIcon;

  @NonNull
  public final AppCompatTextView tvModeDesc;

  @NonNull
  public final AppCompatTextView tvModeName;

  private ItemUploadModeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat item, @NonNull AppCompatImageView ivModeIcon,
      @NonNull AppCompatTextView tvModeDesc, @NonNull AppCompatTextView tvModeName) {
    this.rootView = rootView;
    this.item = item;
    this.ivModeIcon = ivModeIcon;
    this.tvModeDesc = tvModeDesc;
    this.tvModeName = tvModeName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_upload_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadModeBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayoutCompat fails with
      // ClassCastException before any missing child can be reported.
      LinearLayoutCompat item = (LinearLayoutCompat) rootView;

      id = R.id.iv_modeIcon;
      // The order icon, description, name decides which id is reported; for example, with
      // iv_modeIcon present and both text views absent, the block is left at tv_modeDesc and that
      // name appears in the message.
      AppCompatImageView ivModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivModeIcon == null) {
        break missingId;
      }

      id = R.id.tv_modeDesc;
      AppCompatTextView tvModeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvModeDesc == null) {
        break missingId;
      }

      id = R.id.tv_modeName;
      AppCompatTextView tvModeName = ViewBindings.findChildViewById(rootView, id);
      if (tvModeName == null) {
        break missingId;
      }

      // By this point the root is already known to be a LinearLayoutCompat from the earlier cast,
      // so this second cast cannot fail.
      return new ItemUploadModeBinding((LinearLayoutCompat) rootView, item, ivModeIcon, tvModeDesc,
          tvModeName);
    }
    // Reached only by a break, with id naming the first child that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
