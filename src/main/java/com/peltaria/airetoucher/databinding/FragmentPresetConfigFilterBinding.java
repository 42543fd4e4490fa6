/*
 * Gives typed access to the views of the preset filter layout. The inflate methods build
 * R.layout.fragment_preset_config_filter and pass its root to bind. bind looks up the seven
 * required child views by id in field-name order and throws naming the first absent one. When all
 * seven are found, it casts the root to ConstraintLayout and passes them to the private
 * constructor. The resulting instance only holds these references.
 */
package com.peltaria.airetoucher.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

/**
 * Layout file: fragment_preset_config_filter.xml
 */
public final class FragmentPresetConfigFilterBinding implements ViewBinding {
    /**
     * bind casts the passed root to ConstraintLayout, so the layout root must be of that class.
     */
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    /**
     * Each public field is final and is set once from a non-null lookup. A view of another class
     * under the same id makes the assignment in bind throw ClassCastException.
     */
    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivAiSwitch;

    /**
     * Found by R.id.recycler, the same id that FragmentPresetConfigColorBinding uses. Each lookup
     * searches only below the rootView passed to its own bind, so the two layouts stay apart when
     * each is bound on its own root.
     */
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recycler;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvAiColor;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvDataEmpty;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvMyPreset;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvSystemPreset;

    @androidx.annotation.NonNull
    /**
     * 导入
     */
    public final android.widget.LinearLayout viewImport;

    private FragmentPresetConfigFilterBinding(
            @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivAiSwitch,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recycler,
            @androidx.annotation.NonNull android.widget.TextView tvAiColor,
            @androidx.annotation.NonNull android.widget.TextView tvDataEmpty,
            @androidx.annotation.NonNull android.widget.TextView tvMyPreset,
            @androidx.annotation.NonNull android.widget.TextView tvSystemPreset,
            @androidx.annotation.NonNull android.widget.LinearLayout viewImport) {
        this.rootView = rootView;
        this.ivAiSwitch = ivAiSwitch;
        this.recycler = recycler;
        this.tvAiColor = tvAiColor;
        this.tvDataEmpty = tvDataEmpty;
        this.tvMyPreset = tvMyPreset;
        this.tvSystemPreset = tvSystemPreset;
        this.viewImport = viewImport;
    }

    @Override
    @androidx.annotation.NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static FragmentPresetConfigFilterBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params, and the inflater never attaches. attachToParent true
     * needs a non-null parent for addView. If binding then fails, the root has already been added.
     */
    @androidx.annotation.NonNull
    public static FragmentPresetConfigFilterBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_preset_config_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only the first missing id, in field-name order, appears in the error.
     */
    @androidx.annotation.NonNull
    public static FragmentPresetConfigFilterBinding bind(@androidx.annotation.NonNull View rootView) {
        // Any missing required view breaks out to the error below with its id.
        int id;
        // id is updated before each lookup, so a break leaves it holding the id that failed.
        // Example: if iv_ai_switch and recycler exist but tv_ai_color does not, id is
        // R.id.tv_ai_color at the break and the last four lookups are skipped.
        missingId: {
            id = R.id.iv_ai_switch;
            com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivAiSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivAiSwitch == null) {
                break missingId;
            }

            id = R.id.recycler;
            androidx.recyclerview.widget.RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.tv_ai_color;
            android.widget.TextView tvAiColor = ViewBindings.findChildViewById(rootView, id);
            if (tvAiColor == null) {
                break missingId;
            }

            id = R.id.tv_data_empty;
            android.widget.TextView tvDataEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvDataEmpty == null) {
                break missingId;
            }

            id = R.id.tv_my_preset;
            android.widget.TextView tvMyPreset = ViewBindings.findChildViewById(rootView, id);
            if (tvMyPreset == null) {
                break missingId;
            }

            id = R.id.tv_system_preset;
            android.widget.TextView tvSystemPreset = ViewBindings.findChildViewById(rootView, id);
            if (tvSystemPreset == null) {
                break missingId;
            }

            id = R.id.view_import;
            android.widget.LinearLayout viewImport = ViewBindings.findChildViewById(rootView, id);
            if (viewImport == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned non-null. The cast then throws
            // ClassCastException if rootView is not a ConstraintLayout.
            return new FragmentPresetConfigFilterBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, ivAiSwitch,
                    recycler, tvAiColor, tvDataEmpty, tvMyPreset, tvSystemPreset, viewImport);
        }
        // getResourceName gives the package:type/entry form of id, or throws
        // Resources.NotFoundException if rootView's Resources cannot resolve it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
