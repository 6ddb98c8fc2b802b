package com.evdevex.numericupdown;

/**
 * Chooses Double.parseDouble or exact BigDecimal for parsing and formatting input.
 */
public enum ParsingMode {

    /**
     * Parse the input value as Double type.
     */
    Double,

    /**
     * Parse the input value as Decimal type.
     */

    Decimal
}
