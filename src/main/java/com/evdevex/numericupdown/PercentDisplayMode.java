package com.evdevex.numericupdown;

/**
 * Used only with the "p" format: Compute shows 0.25 as 25%.
 */
public enum PercentDisplayMode {

    /**
     * Display values in "%" without multiplying it by 100.
     */
    Value,

    /**
     * Display values as percentage after multiplying it by 100.
     */

    Compute
}
