package com.arcsoft.closeli.widget;

/** The choice made in a TipPopup: detection on (check), off (uncheck), or nothing (cancel). */
public interface TipListener {
    void onCheck(TipPopup tip);

    void onUncheck(TipPopup tip);

    void onCancel(TipPopup tip);
}
