/*
 * Exposes the eighteen children of the fragment_create_select_album layout, whose root is a
 * RelativeLayout: an EditText, an ImageView, three MaterialSpinner and three SwitchButton widgets,
 * three AppCompatTextView views and seven LinearLayout containers. Control runs from an inflate
 * overload through bind, which resolves every child in the order the fields are declared. The
 * binding is built only after all eighteen lookups succeed, and the first failure throws
 * NullPointerException naming that id. No state is shared between instances; each holds only the
 * views of the tree it was bound to.
 */
package com.peltaria.picturelive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton;
import com.peltaria.lib_ui.widget.spinner.materialspinner.MaterialSpinner;
import com.peltaria.picturelive.R;

/**
 * The private constructor means instances exist only through bind; every public field is final and
 * non-null once constructed.
 */
public final class FragmentCreateSelectAlbumBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText etName;

    @NonNull
    public final ImageView ivClear;

    /**
     * The same id rl_albumDetail is a RelativeLayout in fragment_quick_create_album; here it is
     * bound as a LinearLayout, so each layout must keep its own type.
     */
    @NonNull
    public final LinearLayout rlAlbumDetail;

    /**
     * The field name follows the layout id spanner_water; the id, not the field name, is what bind
     * looks up.
     */
    @NonNull
    public final MaterialSpinner spannerWater;

    @NonNull
    public final MaterialSpinner spinnerMode;

    @NonNull
    public final MaterialSpinner spinnerScene;

    @NonNull
    public final SwitchButton switchAiRe;

    @NonNull
    public final SwitchButton switchAiTi;

    @NonNull
    public final SwitchButton switchAiW;

    @NonNull
    public final AppCompatTextView tvAiTi;

    @NonNull
    public final AppCompatTextView tvCreate;

    @NonNull
    public final AppCompatTextView tvName;

    @NonNull
    public final LinearLayout viewAiRe;

    @NonNull
    public final LinearLayout viewAiReTop;

    @NonNull
    public final LinearLayout viewAiTi;

    @NonNull
    public final LinearLayout viewContent;

    @NonNull
    public final LinearLayout viewName;

    @NonNull
    public final LinearLayout viewWater;

    /**
     * Takes the root and eighteen children in declaration order and stores them unchanged; bind is
     * its only caller.
     */
    private FragmentCreateSelectAlbumBinding(@NonNull RelativeLayout rootView,
            @NonNull EditText etName, @NonNull ImageView ivClear,
            @NonNull LinearLayout rlAlbumDetail, @NonNull MaterialSpinner spannerWater,
            @NonNull MaterialSpinner spinnerMode, @NonNull MaterialSpinner spinnerScene,
            @NonNull SwitchButton switchAiRe, @NonNull SwitchButton switchAiTi,
            @NonNull SwitchButton switchAiW, @NonNull AppCompatTextView tvAiTi,
            @NonNull AppCompatTextView tvCreate, @NonNull AppCompatTextView tvName,
            @NonNull LinearLayout viewAiRe, @NonNull LinearLayout viewAiReTop,
            @NonNull LinearLayout viewAiTi, @NonNull LinearLayout viewContent,
            @NonNull LinearLayout viewName, @NonNull LinearLayout viewWater) {
        this.rootView = rootView;
        this.etName = etName;
        this.ivClear = ivClear;
        this.rlAlbumDetail = rlAlbumDetail;
        this.spannerWater = spannerWater;
        this.spinnerMode = spinnerMode;
        this.spinnerScene = spinnerScene;
        this.switchAiRe = switchAiRe;
        this.switchAiTi = switchAiTi;
        this.switchAiW = switchAiW;
        this.tvAiTi = tvAiTi;
        this.tvCreate = tvCreate;
        this.tvName = tvName;
        this.viewAiRe = viewAiRe;
        this.viewAiReTop = viewAiReTop;
        this.viewAiTi = viewAiTi;
        this.viewContent = viewContent;
        this.viewName = viewName;
        this.viewWater = viewWater;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreateSelectAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreateSelectAlbumBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is given only so the root gets its layout params; attaching is left to addView so
        // the returned root is always the inflated layout itself.
        View root = inflater.inflate(R.layout.fragment_create_select_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreateSelectAlbumBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.et_name;
            // Each lookup searches rootView's children by id and yields null if none matches; the
            // generic return is cast to the local's type, so a view of another class throws
            // ClassCastException instead of reaching the missing-view message.
            EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.iv_clear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }

            id = R.id.rl_albumDetail;
            LinearLayout rlAlbumDetail = ViewBindings.findChildViewById(rootView, id);
            if (rlAlbumDetail == null) {
                break missingId;
            }

            id = R.id.spanner_water;
            // MaterialSpinner and SwitchButton come from com.peltaria.lib_ui; the layout must use
            // these classes or subclasses for these ids.
            MaterialSpinner spannerWater = ViewBindings.findChildViewById(rootView, id);
            if (spannerWater == null) {
                break missingId;
            }

            id = R.id.spinner_mode;
            MaterialSpinner spinnerMode = ViewBindings.findChildViewById(rootView, id);
            if (spinnerMode == null) {
                break missingId;
            }

            id = R.id.spinner_scene;
            MaterialSpinner spinnerScene = ViewBindings.findChildViewById(rootView, id);
            if (spinnerScene == null) {
                break missingId;
            }

            id = R.id.switch_ai_re;
            // The three switches are resolved re, ti, w in that order; a layout missing several of
            // them reports switch_ai_re first.
            SwitchButton switchAiRe = ViewBindings.findChildViewById(rootView, id);
            if (switchAiRe == null) {
                break missingId;
            }

            id = R.id.switch_ai_ti;
            SwitchButton switchAiTi = ViewBindings.findChildViewById(rootView, id);
            if (switchAiTi == null) {
                break missingId;
            }

            id = R.id.switch_ai_w;
            SwitchButton switchAiW = ViewBindings.findChildViewById(rootView, id);
            if (switchAiW == null) {
                break missingId;
            }

            id = R.id.tv_ai_ti;
            AppCompatTextView tvAiTi = ViewBindings.findChildViewById(rootView, id);
            if (tvAiTi == null) {
                break missingId;
            }

            id = R.id.tv_create;
            AppCompatTextView tvCreate = ViewBindings.findChildViewById(rootView, id);
            if (tvCreate == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The six view_* containers are checked last, so a missing one is reported only after
            // all widgets above were found.
            id = R.id.view_ai_re;
            LinearLayout viewAiRe = ViewBindings.findChildViewById(rootView, id);
            if (viewAiRe == null) {
                break missingId;
            }

            id = R.id.view_ai_re_top;
            LinearLayout viewAiReTop = ViewBindings.findChildViewById(rootView, id);
            if (viewAiReTop == null) {
                break missingId;
            }

            id = R.id.view_ai_ti;
            LinearLayout viewAiTi = ViewBindings.findChildViewById(rootView, id);
            if (viewAiTi == null) {
                break missingId;
            }

            id = R.id.view_content;
            LinearLayout viewContent = ViewBindings.findChildViewById(rootView, id);
            if (viewContent == null) {
                break missingId;
            }

            id = R.id.view_name;
            LinearLayout viewName = ViewBindings.findChildViewById(rootView, id);
            if (viewName == null) {
                break missingId;
            }

            id = R.id.view_water;
            LinearLayout viewWater = ViewBindings.findChildViewById(rootView, id);
            if (viewWater == null) {
                break missingId;
            }

            // Reached only when every local is non-null; the RelativeLayout cast requires the
            // layout's top element to be a RelativeLayout or subclass.
            return new FragmentCreateSelectAlbumBinding((RelativeLayout) rootView, etName, ivClear,
                    rlAlbumDetail, spannerWater, spinnerMode, spinnerScene, switchAiRe, switchAiTi,
                    switchAiW, tvAiTi, tvCreate, tvName, viewAiRe, viewAiReTop, viewAiTi,
                    viewContent, viewName, viewWater);
        }
        // Example: with et_name through spinner_mode present but spinner_scene missing, five
        // lookups succeed, id stays R.id.spinner_scene, and the thrown message ends with that id's
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName throws Resources.NotFoundException if id is unknown to the root's
        // resources, which would surface instead of this NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
