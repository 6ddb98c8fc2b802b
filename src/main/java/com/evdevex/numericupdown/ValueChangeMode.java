package com.evdevex.numericupdown;

/**
 * SfNumericUpDown ValueChangeMode enumeration defines the all possible modes, when the value is updated with the text-box value in Numeric UpDown.
 * <p/>
 * OnLostFocus        It specifies that the entered value can be changed after the text-box loses it focus.
 * <p/>
 * OnKeyFocus        It specifies that the entered value can be changed while it is entered on the text-box.
 */
public enum ValueChangeMode {
    /**
     * SfNumericUpDown.setValueChangeMode passes this straight to NumericTextBox and keeps no copy.
     */
    OnLostFocus, OnKeyFocus
}
