package com.evdevex.numericupdown;

/**
 * SpinButtonAlignment enumeration defines the all possible alignment of the increment and decrement buttons in Numeric UpDown.

 * Both             It specifies the Decrement and Increment Buttons are on Either sides of the NumericTextBox, i.e.,Left-Side and Right-Side respectively

 * Left            It specifes the Increment and Decrement Buttons are on Left Side of the NumericTextBox

 * Right          It specifes the Increment and Decrement Buttons are on Right Side of the NumericTextBox.
 */
public enum SpinButtonAlignment {
    /**
     * The order of these constants does not matter. SfNumericUpDown compares each one by identity
     * to decide the order of the children.
     */
    Left, Right, Both
}
