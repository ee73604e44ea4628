package com.arcsoft.closeli.widget;

/** Colours of a StepIndicator's dots. */
public enum StepIndicatorStyle {
    GREY
}
