package com.peltaria.lib_ui.widget.picker.widget.interfaces;

/**
 * An item that tells a picker wheel the text to show for it; other items show their toString().
 */
public interface IPickerViewData {

    String getPickerViewText();
}
