/*
 * Binds the view_modify_preset_edit layout: a root LinearLayoutCompat holding a name EditText and
 * a tips TextView. Both inflate methods end in bind, which looks up et_name and then tv_tips and
 * fails on the first one missing. Only after both are found is the root cast into viewContent,
 * which is the same view getRoot returns.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class ViewModifyPresetEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final LinearLayoutCompat viewContent;

  private ViewModifyPresetEditBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText etName, @NonNull TextView tvTips,
      @NonNull LinearLayoutCompat viewContent) {
    this.rootView = rootView;
    this.etName = etName;
    this.tvTips = tvTips;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModifyPresetEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModifyPresetEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned and the parent only shapes its layout
    // params. addView attaches it afterwards when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_modify_preset_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModifyPresetEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      // Reached only if et_name exists. A missing tv_tips then leaves id holding tv_tips, and the
      // exception names it.
      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Both lookups precede this cast, so a root of the wrong type surfaces as ClassCastException
      // only when both children are present.
      LinearLayoutCompat viewContent = (LinearLayoutCompat) rootView;

      return new ViewModifyPresetEditBinding((LinearLayoutCompat) rootView, etName, tvTips,
          viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
