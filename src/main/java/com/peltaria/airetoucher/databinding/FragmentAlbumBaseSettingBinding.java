/*
 * Gives typed access to the views of the album base setting layout, so callers reach each one
 * through a field instead of looking it up by id. Both inflate methods build the view tree from
 * R.layout.fragment_album_base_setting and pass its root to bind. bind looks up the twenty-three
 * required child views by id and throws at the first one that is absent; when all are found it
 * hands them to the private constructor. An instance holds only these references and keeps no
 * other state. bind can also be called directly on a root that is already inflated.
 */
package com.peltaria.airetoucher.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peltaria.airetoucher.R;

/**
 * Layout file: fragment_album_base_setting.xml
 */
public final class FragmentAlbumBaseSettingBinding implements ViewBinding {
    /**
     * Outermost view of the layout, typed as LinearLayoutCompat because bind casts the passed root
     * to this class. A root of any other class therefore fails the whole bind.
     */
    @androidx.annotation.NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat rootView;

    /**
     * Every public field is final and is assigned once in the constructor from a view that bind
     * found non-null, which is what makes the NonNull annotations hold.
     */
    @androidx.annotation.NonNull
    /**
     * 设置相册名称
     */
    public final android.widget.EditText etName;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivCityClose;

    /**
     * Typed as the UI library's SwitchButton. The lookup in bind is generic, so if the view
     * carrying this id has another class, the assignment there throws ClassCastException; the same
     * applies to every other field's type.
     */
    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivCitySwitch;

    @androidx.annotation.NonNull
    public final android.widget.ImageView ivNameClear;

    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivNameSwitch;

    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivTimeSwitch;

    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.actionbar.TitleBar tbTitleBar;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvCity;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvEndDate;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvEndTime;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvParamsSettingT;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvStartDate;

    @androidx.annotation.NonNull
    public final android.widget.TextView tvStartTime;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat viewCity;

    @androidx.annotation.NonNull
    public final android.widget.DatePicker viewEndData;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout viewEndTime;

    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat viewMoreSetting;

    @androidx.annotation.NonNull
    public final android.widget.DatePicker viewStartData;

    @androidx.annotation.NonNull
    public final android.widget.LinearLayout viewStartTime;

    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelEndHour;

    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelEndMin;

    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelStartHour;

    @androidx.annotation.NonNull
    public final com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelStartMin;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null. The constructor copies each reference into its field and performs no checks of its
     * own.
     */
    private FragmentAlbumBaseSettingBinding(
            @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat rootView,
            @androidx.annotation.NonNull android.widget.EditText etName,
            @androidx.annotation.NonNull android.widget.ImageView ivCityClose,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivCitySwitch,
            @androidx.annotation.NonNull android.widget.ImageView ivNameClear,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivNameSwitch,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivTimeSwitch,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.actionbar.TitleBar tbTitleBar,
            @androidx.annotation.NonNull android.widget.TextView tvCity,
            @androidx.annotation.NonNull android.widget.TextView tvEndDate,
            @androidx.annotation.NonNull android.widget.TextView tvEndTime,
            @androidx.annotation.NonNull android.widget.TextView tvParamsSettingT,
            @androidx.annotation.NonNull android.widget.TextView tvStartDate,
            @androidx.annotation.NonNull android.widget.TextView tvStartTime,
            @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat viewCity,
            @androidx.annotation.NonNull android.widget.DatePicker viewEndData,
            @androidx.annotation.NonNull android.widget.LinearLayout viewEndTime,
            @androidx.annotation.NonNull androidx.appcompat.widget.LinearLayoutCompat viewMoreSetting,
            @androidx.annotation.NonNull android.widget.DatePicker viewStartData,
            @androidx.annotation.NonNull android.widget.LinearLayout viewStartTime,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelEndHour,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelEndMin,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelStartHour,
            @androidx.annotation.NonNull com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelStartMin) {
        this.rootView = rootView;
        this.etName = etName;
        this.ivCityClose = ivCityClose;
        this.ivCitySwitch = ivCitySwitch;
        this.ivNameClear = ivNameClear;
        this.ivNameSwitch = ivNameSwitch;
        this.ivTimeSwitch = ivTimeSwitch;
        this.tbTitleBar = tbTitleBar;
        this.tvCity = tvCity;
        this.tvEndDate = tvEndDate;
        this.tvEndTime = tvEndTime;
        this.tvParamsSettingT = tvParamsSettingT;
        this.tvStartDate = tvStartDate;
        this.tvStartTime = tvStartTime;
        this.viewCity = viewCity;
        this.viewEndData = viewEndData;
        this.viewEndTime = viewEndTime;
        this.viewMoreSetting = viewMoreSetting;
        this.viewStartData = viewStartData;
        this.viewStartTime = viewStartTime;
        this.wheelEndHour = wheelEndHour;
        this.wheelEndMin = wheelEndMin;
        this.wheelStartHour = wheelStartHour;
        this.wheelStartMin = wheelStartMin;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayoutCompat. It returns the same object that
     * was passed to bind.
     */
    @Override
    @androidx.annotation.NonNull
    public androidx.appcompat.widget.LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root gets no layout params derived from a container, and its layout_*
     * attributes are not applied. Use the three-argument form when they matter.
     */
    @androidx.annotation.NonNull
    public static FragmentAlbumBaseSettingBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is given to the inflater only so that it can generate layout params for the root. The
     * inflater is always told not to attach, so it returns the layout root itself rather than
     * parent. Attaching, when requested, is done here instead.
     */
    @androidx.annotation.NonNull
    public static FragmentAlbumBaseSettingBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_album_base_setting, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        // When it is false, the caller is responsible for adding getRoot() to a container.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach. If a required view is missing, the exception is thrown
        // while the root is already inside parent.
        return bind(root);
    }

    /**
     * Checks the required views in field-name order, and that order decides which missing view
     * gets reported. Only the first absent id appears in the error, even when several are absent.
     */
    @androidx.annotation.NonNull
    public static FragmentAlbumBaseSettingBinding bind(@androidx.annotation.NonNull View rootView) {
        // Any missing required view breaks out to the error below with its id.
        int id;
        // id is overwritten before each lookup, not after, so at any break it holds exactly the id
        // that was not found. The views found so far are local to the block and are discarded on
        // failure.
        missingId: {
            id = R.id.et_name;
            android.widget.EditText etName = ViewBindings.findChildViewById(rootView, id);
            if (etName == null) {
                break missingId;
            }

            id = R.id.iv_city_close;
            android.widget.ImageView ivCityClose = ViewBindings.findChildViewById(rootView, id);
            if (ivCityClose == null) {
                break missingId;
            }

            id = R.id.iv_city_switch;
            com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivCitySwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivCitySwitch == null) {
                break missingId;
            }

            id = R.id.iv_name_clear;
            android.widget.ImageView ivNameClear = ViewBindings.findChildViewById(rootView, id);
            if (ivNameClear == null) {
                break missingId;
            }

            id = R.id.iv_name_switch;
            com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivNameSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivNameSwitch == null) {
                break missingId;
            }

            id = R.id.iv_time_switch;
            com.peltaria.lib_ui.widget.button.switchbutton.SwitchButton ivTimeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivTimeSwitch == null) {
                break missingId;
            }

            id = R.id.tb_titleBar;
            com.peltaria.lib_ui.widget.actionbar.TitleBar tbTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (tbTitleBar == null) {
                break missingId;
            }

            // Example: if every view up to tb_titleBar exists but tv_city does not, the break here
            // leaves id equal to R.id.tv_city. The message then ends with that id's resource name,
            // in the form package:id/tv_city, and none of the later lookups run.
            id = R.id.tv_city;
            android.widget.TextView tvCity = ViewBindings.findChildViewById(rootView, id);
            if (tvCity == null) {
                break missingId;
            }

            id = R.id.tv_end_date;
            android.widget.TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
            if (tvEndDate == null) {
                break missingId;
            }

            id = R.id.tv_end_time;
            android.widget.TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvEndTime == null) {
                break missingId;
            }

            id = R.id.tv_params_setting_t;
            android.widget.TextView tvParamsSettingT = ViewBindings.findChildViewById(rootView, id);
            if (tvParamsSettingT == null) {
                break missingId;
            }

            id = R.id.tv_start_date;
            android.widget.TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
            if (tvStartDate == null) {
                break missingId;
            }

            id = R.id.tv_start_time;
            android.widget.TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
            if (tvStartTime == null) {
                break missingId;
            }

            id = R.id.view_city;
            androidx.appcompat.widget.LinearLayoutCompat viewCity = ViewBindings.findChildViewById(rootView, id);
            if (viewCity == null) {
                break missingId;
            }

            id = R.id.view_end_data;
            android.widget.DatePicker viewEndData = ViewBindings.findChildViewById(rootView, id);
            if (viewEndData == null) {
                break missingId;
            }

            id = R.id.view_end_time;
            android.widget.LinearLayout viewEndTime = ViewBindings.findChildViewById(rootView, id);
            if (viewEndTime == null) {
                break missingId;
            }

            id = R.id.view_more_setting;
            androidx.appcompat.widget.LinearLayoutCompat viewMoreSetting = ViewBindings.findChildViewById(rootView, id);
            if (viewMoreSetting == null) {
                break missingId;
            }

            id = R.id.view_start_data;
            android.widget.DatePicker viewStartData = ViewBindings.findChildViewById(rootView, id);
            if (viewStartData == null) {
                break missingId;
            }

            id = R.id.view_start_time;
            android.widget.LinearLayout viewStartTime = ViewBindings.findChildViewById(rootView, id);
            if (viewStartTime == null) {
                break missingId;
            }

            id = R.id.wheel_end_hour;
            com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelEndHour = ViewBindings.findChildViewById(rootView, id);
            if (wheelEndHour == null) {
                break missingId;
            }

            id = R.id.wheel_end_min;
            com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelEndMin = ViewBindings.findChildViewById(rootView, id);
            if (wheelEndMin == null) {
                break missingId;
            }

            id = R.id.wheel_start_hour;
            com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelStartHour = ViewBindings.findChildViewById(rootView, id);
            if (wheelStartHour == null) {
                break missingId;
            }

            id = R.id.wheel_start_min;
            com.peltaria.lib_ui.widget.picker.wheelview.WheelView wheelStartMin = ViewBindings.findChildViewById(rootView, id);
            if (wheelStartMin == null) {
                break missingId;
            }

            // Reached only when all lookups returned non-null. The cast of rootView is the last
            // check and throws ClassCastException if the root is not a LinearLayoutCompat.
            return new FragmentAlbumBaseSettingBinding((androidx.appcompat.widget.LinearLayoutCompat) rootView, etName, ivCityClose, ivCitySwitch,
                    ivNameClear, ivNameSwitch, ivTimeSwitch, tbTitleBar, tvCity, tvEndDate, tvEndTime,
                    tvParamsSettingT, tvStartDate, tvStartTime, viewCity, viewEndData, viewEndTime,
                    viewMoreSetting, viewStartData, viewStartTime, wheelEndHour, wheelEndMin,
                    wheelStartHour, wheelStartMin);
        }
        // getResourceName turns the numeric id into the package:type/entry form, so the message
        // names the view readably. It uses rootView's Resources; if the id cannot be resolved
        // there, Resources.NotFoundException is thrown instead of the error below.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is signalled by NullPointerException, so bind never returns an
        // object with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
