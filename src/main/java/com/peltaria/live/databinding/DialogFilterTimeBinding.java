/*
 * Wraps the dialog_filter_time layout in an object with typed references to a confirm text, start
 * and end time texts, a time filter container and a nested title binding. Either inflate overload
 * builds the view tree and hands it to bind. bind looks each view up by id and throws with the
 * resource name of the first one it cannot find. Otherwise it passes all of them to the private
 * constructor, so every field of a built instance is non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.databinding.LayoutDialogTitleBinding;
import com.peltaria.live.R;

public final class DialogFilterTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvBtnConfirm;

  @NonNull
  public final TextView tvTimeEnd;

  @NonNull
  public final TextView tvTimeStart;

  @NonNull
  public final LinearLayout viewTimeFilter;

  /**
   * Not a View but a second binding made over the view with id view_title, so the title's own
   * children are reached through it.
   */
  @NonNull
  public final LayoutDialogTitleBinding viewTitle;

  private DialogFilterTimeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvBtnConfirm, @NonNull TextView tvTimeEnd, @NonNull TextView tvTimeStart,
      @NonNull LinearLayout viewTimeFilter, @NonNull LayoutDialogTitleBinding viewTitle) {
    this.rootView = rootView;
    this.tvBtnConfirm = tvBtnConfirm;
    this.tvTimeEnd = tvTimeEnd;
    this.tvTimeStart = tvTimeStart;
    this.viewTimeFilter = viewTimeFilter;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilterTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilterTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout attributes resolve against it, and the inflater
    // never attaches. Attaching is done by hand below, so a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_filter_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilterTimeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds the id to report.
    int id;
    missingId: {
      id = R.id.tv_btnConfirm;
      TextView tvBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_time_end;
      TextView tvTimeEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEnd == null) {
        break missingId;
      }

      id = R.id.tv_time_start;
      TextView tvTimeStart = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStart == null) {
        break missingId;
      }

      id = R.id.view_time_filter;
      LinearLayout viewTimeFilter = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeFilter == null) {
        break missingId;
      }

      id = R.id.view_title;
      View viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }
      // Reached only after view_title was found, so the nested bind always gets a non-null view.
      LayoutDialogTitleBinding binding_viewTitle = LayoutDialogTitleBinding.bind(viewTitle);

      // The cast throws ClassCastException if bind was given a root that is not a
      // LinearLayoutCompat, even after every lookup succeeded.
      return new DialogFilterTimeBinding((LinearLayoutCompat) rootView, tvBtnConfirm, tvTimeEnd,
          tvTimeStart, viewTimeFilter, binding_viewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
