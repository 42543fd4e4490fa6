/*
 * Shows a three-level linked options picker fed by three nested lists and reports the chosen path
 * to the listener as one hyphen-joined string.
 */
package com.peltaria.airetoucher.ui;

import android.content.Context;
import android.graphics.Color;

import com.peltaria.airetoucher.R;
import com.peltaria.airetoucher.bean.ProvinceInfo;
import com.peltaria.lib_ui.widget.picker.widget.OptionsPickerView;
import com.peltaria.lib_ui.widget.picker.widget.builder.OptionsPickerBuilder;

import java.util.ArrayList;

public class DatePicker {

    //  显示三级联动选择器
    public void showPickerView(Context context, ArrayList<ProvinceInfo> optionsItems1, ArrayList<ArrayList<String>> optionsItems2,
                               ArrayList<ArrayList<ArrayList<String>>> optionsItems3, DatePickerListener listener) {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(context, (v, options1, options2, options3) -> {//选中事件回调
            // options1 indexes all three lists and options2 indexes inside its sublist, so
            // optionsItems2.get(i) and optionsItems3.get(i) must belong to optionsItems1.get(i)
            // and match it in size.
            String opt1tx = optionsItems1.get(options1).getPickerViewText();

            String opt2tx = optionsItems2.get(options1).get(options2);

            String opt3tx = optionsItems3.get(options1).get(options2).get(options3);

            // For example, picks "A", "B" and "C" reach the listener as "A-B-C".
            String tx = opt1tx + "-" + opt2tx + "-" + opt3tx;
            listener.onResult(tx);
            return false;
        })
                .setTitleText(context.getString(R.string.retoucher_city_select))
                .setDividerColor(Color.BLACK)
                .isRestoreItem(true)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // These are the same three lists the callback reads, so the indices the view reports line
        // up with them.
        pvCustomOptions.setPicker(optionsItems1, optionsItems2, optionsItems3);
        pvCustomOptions.show();
    }

    interface DatePickerListener {
        void onResult(String value);
    }
}
