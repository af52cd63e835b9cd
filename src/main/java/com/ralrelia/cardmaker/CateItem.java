/*
 * Holds one drawable resource id for a CateAdapter row.
 */
package com.ralrelia.cardmaker;

public class CateItem {
    private int resId;

    public CateItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
