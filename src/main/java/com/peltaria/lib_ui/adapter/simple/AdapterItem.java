package com.peltaria.lib_ui.adapter.simple;

/**
 * One entry of a simple list: a title and an optional icon (drawable resource id, 0 for none).
 */
public class AdapterItem {

    private final CharSequence mTitle;
    private final int mIconRes;

    public AdapterItem(CharSequence title, int iconRes) {
        mTitle = title;
        mIconRes = iconRes;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public int getIconRes() {
        return mIconRes;
    }

    @Override
    public String toString() {
        return String.valueOf(mTitle);
    }
}
