/*
 * Holds typed references to the RecyclerView and three TextViews of the
 * fragment_preset_config_onekey layout, whose root is a ConstraintLayout. Both inflate overloads
 * end in bind, and bind can also be called on a root that is already inflated. bind resolves every
 * child by id before it calls the private constructor, so each public field is non-null on any
 * instance, and the references never change after that.
 */
package com.peltaria.airetoucher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

public final class FragmentPresetConfigOnekeyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView tvDataEmpty;

  @NonNull
  public final TextView tvMyPreset;

  @NonNull
  public final TextView tvSystemPreset;

  private FragmentPresetConfigOnekeyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycler, @NonNull TextView tvDataEmpty,
      @NonNull TextView tvMyPreset, @NonNull TextView tvSystemPreset) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.tvDataEmpty = tvDataEmpty;
    this.tvMyPreset = tvMyPreset;
    this.tvSystemPreset = tvSystemPreset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresetConfigOnekeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetConfigOnekeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false even when attaching, so the parent only
    // supplies layout params; the view is added by hand just below. A true flag with a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_preset_config_onekey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetConfigOnekeyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a break leaves that id behind. For example, if
    // tv_my_preset is absent, recycler and tv_data_empty resolve, id stays R.id.tv_my_preset, and
    // the throw below names it.
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_data_empty;
      TextView tvDataEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDataEmpty == null) {
        break missingId;
      }

      id = R.id.tv_my_preset;
      TextView tvMyPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPreset == null) {
        break missingId;
      }

      id = R.id.tv_system_preset;
      TextView tvSystemPreset = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemPreset == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new FragmentPresetConfigOnekeyBinding((ConstraintLayout) rootView, recycler,
          tvDataEmpty, tvMyPreset, tvSystemPreset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
