/*
 * An EditText that holds a numeric value for an SfNumericUpDown owner, keeps it between the
 * owner's minimum and maximum, and shows it as currency ("c"), percent ("p"), a plain number ("n")
 * or a number followed by any other format string as a suffix. Typed text passes through a
 * TextWatcher into GetTextChange, which builds the display text and hands it to setTextAndValue;
 * that writes the text and calls setValue, which clamps the value and notifies the owner through
 * onValueChanged according to the ValueChangeMode. Focus changes switch between raw editable
 * digits while focused and formatted text when unfocused. The isFocussed flag, prevText,
 * intermediateText and prevValue are shared state that decide which branch each step takes.
 * increment and decrement write plain text, so the same watcher path formats and stores their
 * result.
 */
package com.evdevex.numericupdown;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Also listens to its own IME actions so that Next, Previous and Done can control whether the soft
 * keyboard is hidden.
 */
class NumericTextBox extends EditText implements TextView.OnEditorActionListener {

    /**
     * The value can be the Integer 0 at start, a String stored by setTextAndValue, a Double from
     * clamping to the owner's bounds, or null; every reader parses its String.valueOf form.
     */
    private Object Value = 0;
    /**
     * Compared case-insensitively; any string other than c, p or n is appended after the formatted
     * number.
     */
    private String FormatString = "N";
    private boolean AllowNull = false;
    /**
     * isLoaded makes the next unfocused GetTextChange normalize its text once; isLayoutUpdated
     * keeps the watcher from formatting until the first layout; LoadOnFocus lets afterTextChanged
     * move the caret to the end once.
     */
    private boolean isLoaded = false, isLayoutUpdated = false, LoadOnFocus = false, isManuallyChanged = false, keypadVisible = false;
    private Locale CultureInfo = Locale.getDefault();
    private int MaximumDecimalDigits = 2;
    private ValueChangeMode mValueChangeMode = ValueChangeMode.OnLostFocus;
    private PercentDisplayMode percentDisplayMode = PercentDisplayMode.Value;
    private ParsingMode parsingMode = ParsingMode.Double;
    NumericTextBox numericTextBox = this;
    private boolean isValueChanging = false;
    /**
     * Field initializers run in declaration order, so this reads CultureInfo after it is set and
     * starts as the default locale.
     */
    Locale prevCulture = getCultureInfo();
    String formattedValue;
    boolean mValueChanged = false;
    /**
     * Shared scratch values that GetTextChange, getParsedString, onFocusChanged and
     * increment/decrement each overwrite; nothing may rely on them between calls.
     */
    double value, incrementValue, decrementValue, maximum, minimum, stepValue;
    String incrementString, decrementString;
    /**
     * prevText is the text this class last wrote; the watcher skips any change equal to it so that
     * its own setText calls are not processed again.
     */
    String intermediateText = "", prevText = "", cleanString = "";
    String currency;
    BigDecimal parseDecimal;
    Object intermediateValue, prevValue, floatValue;
    boolean focusOnClick = true;
    boolean isNavigationClicked;
    /**
     * Supplies the bounds, step and auto-reverse setting and receives ValuesChanged. Only the
     * first constructor sets it, and setValue, increment and decrement dereference it.
     */
    SfNumericUpDown NumericUpDown;
    private String Watermark;

    public NumericTextBox(Context context, SfNumericUpDown owner) {
        super(context);
        this.NumericUpDown = owner;
        // Runs after super so the input type and listeners apply to the fully built view.
        OnLoading();
    }


    public NumericTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnLoading();
    }

    public NumericTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        OnLoading();
    }

    private void OnLoading() {
        this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        isLoaded = true;
        // Starts unfocusable; increment, decrement and the Done action also set this back to
        // false.
        setFocusable(false);
        Init();
    }

    public Object getValue() {
        return Value;
    }

    /**
     * The value's text must be accepted by Double.parseDouble. An in-range value is stored as
     * given; an out-of-range one is replaced by the owner's bound. For example, with a range of 0
     * to 10, setValue("12") stores the Double 10.0 and reports it. Null is stored without
     * notifying the owner or changing the text.
     */
    public void setValue(Object value) {
        if (value != null) {
            String string = value.toString();
            double doubleval = Double.parseDouble(string);

            if (doubleval <= NumericUpDown.getMaximum() && doubleval >= NumericUpDown.getMinimum()) {
                Value = value;
                if (!isAllowNull() && value == null) {
                    isManuallyChanged = true;
                    setValue(0);
                } else {
                    onValueChanged(value);
                }
            } else if (doubleval > NumericUpDown.getMaximum()) {
                // Storing the bound as a Double gives text such as "10.0", which differs from the
                // "12" seen earlier, so onValueChanged re-renders it.
                Value = NumericUpDown.getMaximum();
                if (!isAllowNull() && value == null) {
                    isManuallyChanged = true;
                    setValue(0);
                } else {
                    onValueChanged(Value);
                }
            } else if (doubleval < NumericUpDown.getMinimum()) {
                Value = NumericUpDown.getMinimum();
                if (!isAllowNull() && value == null) {
                    isManuallyChanged = true;
                    setValue(0);
                } else {
                    onValueChanged(Value);
                }
            }
        } else {
            Value = null;
        }
    }

    public String getFormatString() {
        return FormatString;
    }

    public void setFormatString(String formatString) {
        FormatString = formatString;
        onFormatStringChanged(formatString);
    }

    private void onFormatStringChanged(String formatString) {
        if (formatString.equalsIgnoreCase("c")) {
            // Currency input leaves out the signed flag, so the numeric keypad offers no minus
            // sign; all other formats allow one.
            this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            this.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
        // Re-renders the current value under the new format; a null value is left as it is.
        if (this.getValue() != null && !String.valueOf(this.getValue()).isEmpty())
            GetTextChange(this.getValue());
    }

    public String getWatermark() {
        return Watermark;
    }

    public void setWatermark(String watermark) {
        // Shown by the EditText while its text is empty; a null watermark throws at toString.
        Watermark = watermark;
        this.setHint(watermark.toString());
    }


    public int getMaximumDecimalDigits() {
        return MaximumDecimalDigits;
    }

    public void setMaximumDecimalDigits(int maximumDecimalDigits) {
        // Read only when GetTextChange or onFocusChanged builds a formatter, so the change appears
        // at the next render and not at once.
        this.MaximumDecimalDigits = maximumDecimalDigits;
    }

    public PercentDisplayMode getPercentDisplayMode() {
        return percentDisplayMode;
    }

    public void setPercentDisplayMode(PercentDisplayMode percentDisplayMode) {
        this.percentDisplayMode = percentDisplayMode;
    }

    public boolean isAllowNull() {
        return AllowNull;
    }

    public void setAllowNull(boolean allowNull) {
        AllowNull = allowNull;
        // Turning null support on clears the value only when isManuallyChanged was set earlier.
        if (isAllowNull() && isManuallyChanged) {
            setValue(null);
            isManuallyChanged = false;
        }
    }

    public void setKeyPadVisible(boolean visible) {
        // setTextAndValue shows the soft keyboard only while this is true and the view has focus;
        // increment and decrement set it false.
        keypadVisible = visible;
    }

    public boolean getKeyPadVisible() {
        return keypadVisible;
    }

    public ParsingMode getParsingMode() {
        return parsingMode;
    }

    public void setParsingMode(ParsingMode mode) {
        this.parsingMode = mode;
    }

    public Locale getCultureInfo() {
        return CultureInfo;
    }

    public void setCultureInfo(Locale cultureInfo) {
        CultureInfo = cultureInfo;
        // Triggers an immediate reformat of the current value under the new locale.
        onCultureChanged(cultureInfo);
    }

    public ValueChangeMode getValueChangeMode() {
        return mValueChangeMode;
    }

    public void setValueChangeMode(ValueChangeMode valueChangeMode) {
        mValueChangeMode = valueChangeMode;
    }

    /**
     * The currency symbol is read from prevCulture before prevCulture is updated. The value is
     * then reformatted under the new culture. A locale with no country gives the generic symbol.
     */
    private void onCultureChanged(Locale cultureInfo) {
        currency = NumberFormat.getCurrencyInstance(prevCulture).getCurrency().getSymbol();
        cleanString = String.valueOf(getValue());
        prevCulture = getCultureInfo();
        // Passing a real null rather than the text "null" lets the format branches produce empty
        // display text.
        GetTextChange(getValue() != null ? cleanString : null);
    }

    /**
     * OnKeyFocus reports each value set while focused; OnLostFocus reports only values set while
     * unfocused. The text is then re-rendered only when the value's text differs from prevValue.
     * For example, a clamped 10.0 against prevValue "12" re-renders; setTextAndValue then stores
     * "10.0" in both prevValue and Value, so the nested call finds them equal and the recursion
     * stops.
     */
    private void onValueChanged(Object value) {
        if (getValueChangeMode() == ValueChangeMode.OnKeyFocus && isFocussed) {
            NumericUpDown.ValuesChanged(this, value);
        } else if (getValueChangeMode() == ValueChangeMode.OnLostFocus && !isFocussed) {
            NumericUpDown.ValuesChanged(this, value);
            mValueChanged = false;
        }
        if (!(String.valueOf(value).equals(String.valueOf(prevValue)))) {
            if (!isFocussed) {
                // Forces GetTextChange to normalize the text through getParsedString on this
                // render.
                isLoaded = true;
                // Tells setTextAndValue that this render comes from a value change, so it does not
                // hide the keyboard unless the text is empty.
                isValueChanging = true;
                GetTextChange(value);
                isValueChanging = false;
            }
        }
    }

    /**
     * Follows onFocusChanged's focused argument; setTextAndValue separately checks
     * View.isFocused() for keyboard handling.
     */
    private boolean isFocussed = false;

    private void Init() {
        currency = NumberFormat.getCurrencyInstance(getCultureInfo()).getCurrency().getSymbol();
        this.setOnEditorActionListener(this);
        this.addTextChangedListener(new TextWatcher() {
            int selectionindex, Count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The start index and inserted count are kept for afterTextChanged, which places
                // the caret after formatting.
                selectionindex = start;
                Count = count;
                // Without null support, emptied text is treated as "0". With it, emptying the text
                // while focused clears the value.
                if (!isAllowNull() && s.toString().isEmpty()) {
                    s = "0";
                } else if (isAllowNull() && s.toString().isEmpty() && isFocussed) {
                    numericTextBox.setValue(null);
                    prevText = intermediateText;
                }
                if (!s.toString().equals(prevText)) {
                    // The watcher removes itself while GetTextChange runs so that the setText
                    // inside does not fire it again; it is added back afterwards.
                    numericTextBox.removeTextChangedListener(this);
                    if (isLayoutUpdated) {
                        // When the value is "0" and a digit is typed at position 0, the
                        // two-character text loses its zeros: typing 5 before "0" gives "50",
                        // which becomes "5".
                        if (selectionindex == 0 && numericTextBox.getText().length() == 2 && String.valueOf(numericTextBox.getValue()).equals("0")) {
                            s = s.toString().replace("0", "");
                        }
                        GetTextChange(s);
                    }
                    numericTextBox.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selectionindex <= numericTextBox.getText().toString().length()) {
                    // After a layout or focus gain, the caret jumps to the end once. focusOnClick
                    // is cleared only while focused, so an unfocused reformat does not use it up.
                    if ((Count != 0 && LoadOnFocus && isFocussed) || focusOnClick) {
                        numericTextBox.setSelection(numericTextBox.getText().length());
                        LoadOnFocus = false;
                        if(isFocussed){
                            focusOnClick=false;
                        }
                    } else if (Count == 0 && (isAllowNull() || numericTextBox.getText().toString().length() != 0)) {
                        numericTextBox.setSelection(selectionindex);
                    } else {
                        numericTextBox.setSelection(selectionindex + 1);
                    }
                }
            }
        });
    }

    /**
     * Bounds and step are read from the owner on each call. The new text goes through setText, so
     * the watcher formats and stores it. For example, value 9, step 1 and maximum 10 give "10.0".
     * Value 10 would exceed 10, so the text becomes the minimum only when auto-reverse is on;
     * otherwise nothing changes.
     */
    public void increment() {

        stepValue = NumericUpDown.getStepValue();
        maximum = NumericUpDown.getMaximum();
        minimum = NumericUpDown.getMinimum();
        if (numericTextBox.getValue() != null) {
            numericTextBox.setKeyPadVisible(false);
            incrementString = String.valueOf(numericTextBox.getValue());
            incrementValue = Double.parseDouble(incrementString);
            if (incrementValue <= maximum && incrementValue >= minimum) {
                if ((incrementValue + stepValue) <= maximum) {
                    incrementValue = incrementValue + stepValue;
                    incrementString = String.valueOf(incrementValue);
                    numericTextBox.setText(incrementString);
                } else if (NumericUpDown.isAutoReverse()) {
                    numericTextBox.setText(String.valueOf(minimum));
                }
            } else if (incrementValue > maximum) {
                numericTextBox.setText(String.valueOf(maximum));
            }

            // Separate from the chain above, so a value found below the minimum is raised to it.
            if (incrementValue < minimum) {
                numericTextBox.setText(String.valueOf(minimum));
            }
            numericTextBox.setFocusable(false);
        }

    }

    /**
     * Mirrors increment: value 1, step 1 and minimum 0 give "0.0". At 0, the next step would go
     * below 0, so with auto-reverse the text wraps to the maximum.
     */
    public void decrement() {

        stepValue = NumericUpDown.getStepValue();
        maximum = NumericUpDown.getMaximum();
        minimum = NumericUpDown.getMinimum();
        if (numericTextBox.getValue() != null) {
            numericTextBox.setKeyPadVisible(false);
            decrementString = String.valueOf(numericTextBox.getValue());
            decrementValue = Double.parseDouble(decrementString);
            if (decrementValue >= minimum && decrementValue <= maximum) {
                if ((decrementValue - stepValue) >= minimum) {
                    decrementValue = decrementValue - stepValue;
                    decrementString = String.valueOf(decrementValue);
                    numericTextBox.setText(decrementString);
                } else if (NumericUpDown.isAutoReverse()) {
                    numericTextBox.setText(String.valueOf(maximum));
                }
            } else if (decrementValue > maximum) {
                numericTextBox.setText(String.valueOf(maximum));
            } else if (decrementValue < minimum) {
                numericTextBox.setText(String.valueOf(minimum));
            }
            numericTextBox.setFocusable(false);
        }
    }

    /**
     * Builds the display text. While focused it shows intermediateText unchanged so typing is not
     * reformatted mid-edit; when unfocused it formats with the culture. With Locale.US and 2
     * digits: "n" shows 1234.567 as "1,234.57"; "p" Value shows 12.5 as "12.5%"; "p" Compute shows
     * 0.125 as "12.5%"; "c" shows 5 as "$5.00"; and "kg" shows 3 as "3kg".
     */
    private void GetTextChange(Object s) {
        NumberFormat numFormat = NumberFormat.getInstance(getCultureInfo());
        numFormat.setMaximumFractionDigits(getMaximumDecimalDigits());
        String lString = String.valueOf(s);
        intermediateValue = s;
        // An empty string leaves intermediateText as it was unless null support is on.
        if (isAllowNull() || !lString.isEmpty()) {
            intermediateText = lString;
            // isLoaded is one-shot: it normalizes the text once and is then cleared.
            if (isLoaded && !isFocussed) {
                intermediateText = getParsedString(lString);
                isLoaded = false;
            }
        }
        if (getFormatString().equalsIgnoreCase("c")) {
            if (!isFocussed) {
                if (intermediateValue != null) {
                    if (getParsingMode() == ParsingMode.Double) {
                        // When unfocused with a non-null value, that value must be numeric text,
                        // or parseDouble throws.
                        value = Double.parseDouble(String.valueOf(intermediateValue));
                        formattedValue = NumberFormat.getCurrencyInstance(getCultureInfo()).format(value);
                    } else {
                        // Decimal mode keeps the exact digits, so "0.1" is formatted from 0.1
                        // itself and not from its nearest double.
                        parseDecimal = new BigDecimal(String.valueOf(intermediateValue));
                        formattedValue = NumberFormat.getCurrencyInstance(getCultureInfo()).format(parseDecimal);
                    }
                } else {
                    formattedValue = "";
                    intermediateText = "";
                }
                prevText = formattedValue;
            } else {
                formattedValue = intermediateText;
            }
            setTextAndValue(formattedValue, intermediateValue);
        } else if ((getFormatString().equalsIgnoreCase("p"))) {
            if ((getPercentDisplayMode() == PercentDisplayMode.Value)) {
                if (!isFocussed) {
                    if (intermediateValue != null) {
                        if (getParsingMode() == ParsingMode.Double) {
                            value = Double.parseDouble(String.valueOf(intermediateValue));
                            formattedValue = numFormat.format(value) + "%";
                        } else {
                            parseDecimal = new BigDecimal(String.valueOf(intermediateValue));
                            formattedValue = numFormat.format(parseDecimal) + "%";
                        }
                    } else {
                        formattedValue = "";
                        intermediateText = "";
                    }
                    prevText = formattedValue;
                } else {
                    formattedValue = intermediateText;
                }
                setTextAndValue(formattedValue, intermediateValue);
            } else if ((getPercentDisplayMode() == PercentDisplayMode.Compute)) {
                if (!isFocussed) {
                    if (intermediateValue != null) {
                        if (getParsingMode() == ParsingMode.Double) {
                            value = Double.parseDouble(String.valueOf(intermediateValue));
                            formattedValue = numFormat.format((value * 100)) + "%";
                        } else {
                            parseDecimal = new BigDecimal(String.valueOf(intermediateValue));
                            // Multiplying by an exact BigDecimal 100 keeps the percent free of
                            // binary rounding.
                            formattedValue = numFormat.format(parseDecimal.multiply(new BigDecimal(100))) + "%";
                        }
                    } else {
                        formattedValue = "";
                        intermediateText = "";
                    }
                    prevText = formattedValue;
                } else {
                    formattedValue = intermediateText;
                }
                setTextAndValue(formattedValue, intermediateValue);
            }
        } else if (getFormatString().equalsIgnoreCase("n")) {
            if (!isFocussed) {
                if (intermediateValue != null) {
                    if (getParsingMode() == ParsingMode.Double) {
                        value = Double.parseDouble(String.valueOf(intermediateValue));
                        formattedValue = numFormat.format(value);
                    } else {
                        parseDecimal = new BigDecimal(String.valueOf(intermediateValue));
                        formattedValue = numFormat.format(parseDecimal);
                    }
                } else {
                    formattedValue = "";
                    intermediateText = "";
                }
                prevText = formattedValue;
            } else {
                formattedValue = intermediateText;
            }
            setTextAndValue(formattedValue, intermediateValue);
        } else {
            if (!isFocussed) {
                if (intermediateValue != null) {
                    if (getParsingMode() == ParsingMode.Double) {
                        value = Double.parseDouble(String.valueOf(intermediateValue));
                        formattedValue = numFormat.format(value) + getFormatString();
                    } else {
                        parseDecimal = new BigDecimal(String.valueOf(intermediateValue));
                        formattedValue = numFormat.format(parseDecimal) + getFormatString();
                    }
                } else {
                    formattedValue = "";
                    intermediateText = "";
                }
                prevText = formattedValue;
            } else {
                formattedValue = intermediateText;
            }
            setTextAndValue(formattedValue, intermediateValue);
        }
        // Cleared so that later text, even text equal to what was last shown, reaches the
        // watcher's formatting.
        prevText = "";
    }

    /**
     * getContext() must be an Activity; the cast throws otherwise. A null intermediate becomes
     * "null" here, which is not empty, so it takes the first branch.
     */
    private void setTextAndValue(String formattedText, Object intermediate) {
        Window window = ((Activity) getContext()).getWindow();
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        String intermediateString = String.valueOf(intermediate);
        // Proceeds when the text differs from prevText or the box is unfocused. A null
        // intermediate becomes "null" here and so takes this branch.
        if (!intermediateString.isEmpty() && (!intermediateString.equals(String.valueOf(prevText)) || !isFocussed)) {
            if (intermediate != null) {
                // Makes leading signs and dots parseable: ".5" becomes "0.5", "-.5" becomes
                // "-0.5", "-5" becomes "-05" (still -5), and "+3" becomes "03".
                if (intermediateString.charAt(0) == '.') {
                    intermediateString = intermediateString.replace(".", "0.");
                } else if (intermediateString.charAt(0) == '-') {
                    intermediateString = intermediateString.replace("-", "-0");
                } else if (intermediateString.charAt(0) == '+') {
                    intermediateString = intermediateString.replace("+", "0");
                }
            }
            // Set before setText so that, if the watcher is attached, it sees its own text and
            // skips it.
            prevText = formattedText;
            numericTextBox.setText(formattedText);
            // Shows the keyboard when focused and allowed. Otherwise it is hidden unless this is a
            // value-change render with text or an IME Next/Previous move is under way.
            if (isFocused() && getKeyPadVisible()) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                mgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            } else if (!isValueChanging || formattedText.isEmpty()) {
                if (!isNavigationClicked) {
                    window.setSoftInputMode(8);
                    mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
                }
            }
            // Value and prevValue both get the normalized string, which is what lets
            // onValueChanged end the re-render loop.
            if (intermediate != null) {
                prevValue = intermediateString;
                numericTextBox.setValue(intermediateString);
            } else {
                prevValue = intermediate;
                numericTextBox.setValue(intermediate);
            }
        } else if (intermediateString.isEmpty()) {
            if (isFocussed) {
                if (isFocused() && getKeyPadVisible()) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                    mgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Enables watcher formatting from the first layout on; until then edits are not
        // reformatted.
        isLayoutUpdated = true;
        if (isLoaded) {
            LoadOnFocus = true;
        }
    }

    /**
     * On focus gain it shows raw digits: "12.0" has a fraction part of 0 and shows as "12", while
     * "12.5" stays "12.5". On focus loss it writes the normalized raw value with setText; since
     * isFocussed is already false, the watcher then formats it. Percent Compute writes the
     * unmultiplied value, which the watcher multiplies by 100.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(getCultureInfo());
        numberFormat.setMaximumFractionDigits(getMaximumDecimalDigits());
        currency = numberFormat.getCurrency().getSymbol();
        // A null Value gives "null" here; getParsedString still returns "" because it checks
        // getValue() first.
        if (!String.valueOf(getValue()).equals("")) {
            cleanString = String.valueOf(getValue());
        }
        if (focused) {
            isFocussed = true;
            focusOnClick = true;
            if (getValue() != null) {
                float temp = Float.parseFloat(String.valueOf(getValue()));
                Integer wholeValue = (int) temp;
                if (getParsingMode() == ParsingMode.Double) {
                    value = Double.parseDouble(String.valueOf(getValue()));
                    floatValue = value - (wholeValue);
                } else {
                    parseDecimal = new BigDecimal(String.valueOf(getValue()));
                    floatValue = parseDecimal.subtract(new BigDecimal(wholeValue));
                }
                if (Float.parseFloat(String.valueOf(floatValue)) != 0) {
                    cleanString = String.valueOf(getValue());
                } else {
                    cleanString = String.valueOf(wholeValue);
                }
                // Reformats only when something was shown before, so a field never filled stays
                // empty.
                if (!intermediateText.isEmpty() && !cleanString.isEmpty()) {
                    GetTextChange(cleanString);
                }
            }
        } else {
            isFocussed = false;
            focusOnClick=true;
            if (!intermediateText.isEmpty()) {
                if (getFormatString().equalsIgnoreCase("c")) {
                    if (!cleanString.isEmpty()) {
                        this.setText(getParsedString(cleanString));
                    }
                } else if ((getFormatString().equalsIgnoreCase("p"))) {
                    if (getPercentDisplayMode() == PercentDisplayMode.Compute) {
                        if (getValue() != null) {
                            if (getParsingMode() == ParsingMode.Double) {
                                if (!cleanString.isEmpty()) {
                                    this.setText(String.valueOf(Double.parseDouble(cleanString)));
                                }
                            } else {
                                if (!cleanString.isEmpty()) {
                                    parseDecimal = new BigDecimal(cleanString);
                                    this.setText(String.valueOf(parseDecimal));
                                }
                            }
                        } else {
                            GetTextChange(null);
                        }
                    } else {
                        if (!cleanString.isEmpty()) {
                            this.setText(getParsedString(cleanString));
                        }
                    }
                } else if (getFormatString().equalsIgnoreCase("n")) {
                    if (!cleanString.isEmpty()) {
                        this.setText(getParsedString(cleanString));
                    }
                } else {
                    if (!cleanString.isEmpty()) {
                        this.setText(getParsedString(cleanString));
                    }
                }
                prevText = formattedValue;
            } else {
                // Empty text means no value; setValue(null) stores null without notifying the
                // owner.
                this.setText("");
                this.setValue(null);
            }
        }
    }

    /**
     * Returns Java's canonical form of the text, or "" when there is no value. Double mode turns
     * "5" into "5.0" and "1e3" into "1000.0"; Decimal mode keeps "5" and gives "1E+3".
     */
    private String getParsedString(String cleanString) {
        String s;
        if (getValue() != null && cleanString != null && !cleanString.isEmpty()) {
            if (getParsingMode() == ParsingMode.Double) {
                value = Double.parseDouble(cleanString);
                s = String.valueOf(value);
            } else {
                parseDecimal = new BigDecimal(cleanString);
                s = String.valueOf(parseDecimal);
            }
        } else {
            s = "";
        }
        return s;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Next and Previous mark a navigation so that setTextAndValue keeps the keyboard open
        // while focus moves.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            isNavigationClicked = true;
            focusOnClick=true;
        }
        if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
            isNavigationClicked = true;
            focusOnClick=true;
        }
        // Done ends editing: it clears the navigation flag, drops focusability and hides the
        // keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Window window = ((Activity) getContext()).getWindow();
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            isNavigationClicked = false;
            numericTextBox.setFocusable(false);
            window.setSoftInputMode(8);
            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        // Returning false lets the platform's default handling of the action, such as moving
        // focus, still run.
        return false;
    }
}
