/*
 * View binding for the activity_camera_scan layout: a RelativeLayout root holding two ImageViews,
 * a CameraX PreviewView, a TextView, two LinearLayouts and a ViewfinderView. inflate builds the
 * layout unattached, optionally adds it to a parent, then passes it to bind. bind resolves every
 * child id in a fixed order and either returns a binding holding all seven views or throws naming
 * the first id it could not find.
 */
package com.peltaria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_common.R;
import com.king.view.viewfinderview.ViewfinderView;

public final class ActivityCameraScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every view field is non-null once the binding exists, because bind throws instead of passing
   * along a missing view.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFlashlight;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final LinearLayout viewCode;

  @NonNull
  public final LinearLayout viewScan;

  @NonNull
  public final ViewfinderView viewfinderView;

  private ActivityCameraScanBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivFlashlight, @NonNull PreviewView previewView,
      @NonNull TextView tvDesc, @NonNull LinearLayout viewCode, @NonNull LinearLayout viewScan,
      @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFlashlight = ivFlashlight;
    this.previewView = previewView;
    this.tvDesc = tvDesc;
    this.viewCode = viewCode;
    this.viewScan = viewScan;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root itself, with parent
    // only supplying layout params. Passing attachToParent true with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.activity_camera_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraScanBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. On a miss the labeled break leaves it at the failing id.
    // For example, a layout lacking view_scan fails with that name after the first five lookups
    // succeed.
    int id;
    missingId: {
      // findChildViewById searches below the root, so these views may sit at any depth. Lookups
      // stop at the first miss.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivFlashlight;
      ImageView ivFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (ivFlashlight == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.view_code;
      LinearLayout viewCode = ViewBindings.findChildViewById(rootView, id);
      if (viewCode == null) {
        break missingId;
      }

      id = R.id.view_scan;
      LinearLayout viewScan = ViewBindings.findChildViewById(rootView, id);
      if (viewScan == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a RelativeLayout.
      return new ActivityCameraScanBinding((RelativeLayout) rootView, ivBack, ivFlashlight,
          previewView, tvDesc, viewCode, viewScan, viewfinderView);
    }
    // Reached only through a break; getResourceName turns the int id into its full resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
