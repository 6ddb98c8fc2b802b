package com.evdevex.numericupdown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

/**
 * SfNumericUpDown handles the rendering for Essential Numeric UpDown widget.
 */
public class SfNumericUpDown extends LinearLayout {

    /**
     * Holds the Height of the Essential Numeric UpDown.
     */

    private int height;

    /**
     * Holds the Width of the Essential Numeric UpDown.
     */

    private int width;

    /**
     * Holds the minimum value in Essential Numeric UpDown.
     */

    private double minimum;

    /**
     * Holds the maximum value in Essential Numeric UpDown.
     */

    private double maximum;

    /**
     * Holds the autoReverse mode value in Essential Numeric UpDown.
     */

    private boolean autoReverse;

    /**
     * Holds the stepvalue value in Essential Numeric UpDown.
     */
    private double stepValue;

    /**
     * Holds the alignment about the spin buttons in Essential Numeric UpDown.
     */
    private SpinButtonAlignment spinButtonAlignment;

    /**
     * Holds the textGravity value of the Essential Numeric UpDown.
     */
    private int gravity;
    /**
     * Holds the Style of the text which is formatted and displayed for numeric textbox content.
     */
    private int style;
    /**
     * Holds the size of the text which is formatted and displayed for numeric textbox content.
     */
    private int fontSize;
    /**
     * Holds the Color of the text which is formatted and displayed for numeric textbox content.
     */
    private int textColor;
    /**
     * Holds the alignment of the text which is formatted and displayed for numeric textbox content.
     */
    private int textAlignment;
    /**
     * Holds the font size for the spin buttons.
     */
    private int buttonFontSize;

    /**
     * Holds the customized view of increment button in Essential Numeric UpDown.
     */

    private View customPositive;

    /**
     * Holds the customized view of decrement button in Essential Numeric UpDown.
     */

    private View customNegative;

    /**
     * Holds the Default view of increment button in Essential Numeric UpDown.
     */

    private SpinButtonRenderer spinButtonRendererPositive;

    /**
     * Holds the view currently used as decrement button in Essential Numeric UpDown.
     */

    private View spinButtonNegative;
    private Typeface typeface;

    /**
     * Holds the view currently used as increment button in Essential Numeric UpDown.
     */
    private View spinButtonPositive;
    private SpinButtonRenderer spinButtonRendererNegative;
    int controlWidth;
    int controlHeight;
    private int buttonSize;
    /**
     * Field initializers run after the LinearLayout constructor, so getResources() is already
     * usable here.
     */
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    private Button incrementButton;
    private Button decrementButton;
    int laidOutWidth;
    int laidOutHeight;

    private boolean isLayoutChanged;

    /**
     * Used to hold the value of the Essential Numeric UpDown.
     */

    private Object value = 0;

    public ValueChangedListener ValueChangedListener;

    /**
     * Used to hold the autoreverse value of the Essential Numeric UpDown.
     */

    private double autoReverseValue;
    Context context;
    NumericTextBox numericTextBox;

    {
        // Defaults for every constructor. The constructors then replace fontSize and
        // buttonFontSize with dimension resources. buttonSize stays 1 until onSizeChanged first
        // sees a width above 10.
        minimum = 0;
        maximum = 100;
        height = 60;
        width = 200;
        autoReverse = false;
        stepValue = 1;
        spinButtonAlignment = SpinButtonAlignment.Right;
        fontSize = 16;
        buttonFontSize = 18;
        buttonSize = 1;
        textColor = Color.BLACK;
        style = Typeface.NORMAL;
        textAlignment = View.TEXT_ALIGNMENT_TEXT_START;
        gravity = Gravity.BOTTOM;
    }

    public SfNumericUpDown(Context context) {
        super(context);
        // These font sizes come from dimension resources in pixels and replace the defaults set by
        // the initializer.
        fontSize = context.getResources().getDimensionPixelOffset(R.dimen.font_size);
        buttonFontSize = context.getResources().getDimensionPixelOffset(R.dimen.button_font_size);
        // InitializeControlSettings must run first: it creates numericTextBox and chooses the spin
        // button views that attachTouchListeners adds listeners to.
        InitializeControlSettings();
        attachTouchListeners();
    }

    public SfNumericUpDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        fontSize = context.getResources().getDimensionPixelOffset(R.dimen.font_size);
        buttonFontSize = context.getResources().getDimensionPixelOffset(R.dimen.button_font_size);
        InitializeControlSettings();
        attachTouchListeners();
    }

    public SfNumericUpDown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fontSize = context.getResources().getDimensionPixelOffset(R.dimen.font_size);
        buttonFontSize = context.getResources().getDimensionPixelOffset(R.dimen.button_font_size);
        InitializeControlSettings();
        attachTouchListeners();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout params are applied only when the size differs from the last one recorded.
        // setLayoutParams requests another layout, and that pass then finds the same size and
        // stops.
        if (laidOutHeight != getHeight() || laidOutWidth != getWidth()) {
            laidOutWidth = getWidth();
            laidOutHeight = getHeight();
            // The text box gets what remains after two buttons. Example: 600 px wide at density 2
            // gives buttonSize 90, so the text box is 420 px wide.
            numericTextBox.setLayoutParams(new LayoutParams(controlWidth - (buttonSize * 2), controlHeight));
            spinButtonPositive.setLayoutParams(new LayoutParams(buttonSize, controlHeight));
            spinButtonNegative.setLayoutParams(new LayoutParams(buttonSize, controlHeight));
            numericTextBox.setFocusableInTouchMode(true);

        }
    }

    /**
     * Gets the Minimum Value in Essential Numeric UpDown.
     * <p/>
     * The minimum value can be specified using the minimum property of type Double.
     *
     * @return double as the Minimum Value in Essential Numeric UpDown.
     */
    public double getMinimum() {
        return minimum;
    }

    /**
     * Sets the Minimum Value in Essential Numeric UpDown.
     * <p/>
     * The minimum value can be specified using the minimum property of type Double.
     *
     * @param minimum value as the Minimum Value in Essential Numeric UpDown.
     */

    public void setMinimum(double minimum) {
        this.minimum = minimum;
        // Re-applies the current value through the text box once the bound has changed, then
        // rebuilds the children.
        setValue(getValue());
        refresh();
    }

    /**
     * returns the Maximum Value in Essential Numeric UpDown.
     * <p/>
     * The Maximum value can be specified using the Maximum property of type Double.
     *
     * @return double as the Maximum Value in Essential Numeric UpDown.
     */
    public double getMaximum() {
        return maximum;
    }

    /**
     * Sets the Maximum Value in Essential Numeric UpDown.
     * <p/>
     * The Maximum value can be specified using the Maximum property of type Double.
     *
     * @param maximum value as the Maximum Value in Essential Numeric UpDown.
     */
    public void setMaximum(double maximum) {
        this.maximum = maximum;
        setValue(getValue());
        refresh();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Sets the typeface without the stored style; setFontAttribute applies the typeface together
     * with the style.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        numericTextBox.setTypeface(typeface);
    }

    /**
     * Gets the current Value in Essential Numeric UpDown.
     *
     * @return Object as the current Value in Essential Numeric UpDown.
     */
    public Object getValue() {
        // Read from the text box, not from the value field, which holds only what was last passed
        // to setValue.
        return numericTextBox.getValue();
    }

    /**
     * Sets the Value in Essential Numeric UpDown.
     *
     * @param value the Value in Essential Numeric UpDown.
     */
    public void setValue(Object value) {
        this.value = value;
        numericTextBox.setValue(this.value);
    }

    @Override
    public int getTextAlignment() {
        return textAlignment;
    }

    @Override
    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
        numericTextBox.setTextAlignment(this.textAlignment);
    }

    /**
     * Gets the autoreverse value in Essential Numeric UpDown.
     * <p/>
     * The autoreverse value can be specified using the autoreverse property of type Boolean.
     *
     * @return boolean as the autoreverse value in Essential Numeric UpDown.
     */
    public boolean isAutoReverse() {
        return autoReverse;
    }

    /**
     * Sets the autoreverse value in Essential Numeric UpDown.
     * <p/>
     * The autoreverse value can be specified using the autoreverse property of type Boolean.
     *
     * @param autoReverse.Boolean value as the autoreverse value in Essential Numeric UpDown.
     */
    public void setAutoReverse(boolean autoReverse) {
        this.autoReverse = autoReverse;
        refresh();
    }

    /**
     * Gets the Alignment value in Essential Numeric UpDown.
     * <p/>
     * The Alignment value can be specified using the Alignment property of type SpinButtonAlignment.
     *
     * @return SpinButtonAlignment as the Alignment in Essential Numeric UpDown.
     */
    public SpinButtonAlignment getSpinButtonAlignment() {
        return spinButtonAlignment;
    }

    /**
     * Sets the Alignment value in Essential Numeric UpDown.
     * <p/>
     * The Alignment value can be specified using the Alignment property of type SpinButtonAlignment.
     *
     * @param spinButtonAlignment.SpinButtonAlignment value as the Alignment in Essential Numeric UpDown.
     */
    public void setSpinButtonAlignment(SpinButtonAlignment spinButtonAlignment) {
        this.spinButtonAlignment = spinButtonAlignment;
        refresh();
    }

    /**
     * Returns custom increment button view.
     *
     * @return View as object.
     */

    public View getIncrementButtonView() {
        return customPositive;
    }

    /**
     * Sets custom increment button view.
     *
     * @param incrementButton custom view as object.
     */
    public void setIncrementButtonView(View incrementButton) {
        this.customPositive = incrementButton;

        refresh();
    }

    /**
     * Returns custom decrement button view.
     *
     * @return View as object.
     */
    public View getDecrementButtonView() {
        return customNegative;
    }

    /**
     * Sets custom decrement button view.
     *
     * @param spinButton custom view as object.
     */

    public void setDecrementButtonView(View spinButton) {
        this.customNegative = spinButton;
        refresh();
    }

    /**
     * Gets the Step value in Essential Numeric UpDown.
     * <p/>
     * The Step value value(steps) can be specified using the step property of type double.
     *
     * @return double as the Step value in Essential Numeric UpDown.
     */
    public double getStepValue() {
        return stepValue;
    }

    /**
     * Sets the Step value in Essential Numeric UpDown.
     * <p/>
     * The Step value value(steps) can be specified using the step property of type double.
     *
     * @param stepValue double value as the Step value in Essential Numeric UpDown.
     */

    public void setStepValue(double stepValue) {
        // The step is checked only against the current maximum. Any step above it is stored as 0.
        // A later setMaximum does not check it again.
        if (stepValue <= maximum) {
            this.stepValue = stepValue;
            refresh();
        } else {
            this.stepValue = 0;
            refresh();
        }

    }

    /**
     * Gets the Watermark(Hint) value in Essential Numeric UpDown.
     * <p/>
     * The Watermark(Hint) value can be specified using the Watermark property of type String.
     *
     * @return string as the Watermark(Hint) value in Essential Numeric UpDown.
     */

    public String getWatermark() {
        return this.numericTextBox.getWatermark();
    }

    /**
     * Sets the Watermark(Hint) value in Essential Numeric UpDown.
     * <p/>
     * The Watermark(Hint) value can be specified using the Watermark property of type String.
     *
     * @param waterMark String value as the Watermark(Hint) value in Essential Numeric UpDown.
     */

    public void setWatermark(String waterMark) {
        this.numericTextBox.setWatermark(waterMark);
    }

    /**
     * Gets the format value in Essential Numeric UpDown.
     * <p/>
     * The format value can be specified using the format property of type String.
     *
     * @return String as the format value in Essential Numeric UpDown.
     */
    public String getFormatString() {

        return this.numericTextBox.getFormatString();
    }

    /**
     * Sets the format value in Essential Numeric UpDown.
     * <p/>
     * The format value can be specified using the format property of type string.
     *
     * @param formatstring String value as the format value in Essential Numeric UpDown.
     */

    public void setFormatString(String formatstring) {

        this.numericTextBox.setFormatString(formatstring);
    }

    /**
     * Gets the cultureinfo value in Essential Numeric UpDown.
     * <p/>
     * The cultureinfo value can be specified using the cultureinfo property.
     *
     * @return Locale as the cultureinfo value in Essential Numeric UpDown.
     */

    public Locale getCultureInfo() {
        return this.numericTextBox.getCultureInfo();
    }

    public void setCultureInfo(Locale cultureInfo) {

        this.numericTextBox.setCultureInfo(cultureInfo);
    }

    public int getMaximumDecimalDigits() {
        return this.numericTextBox.getMaximumDecimalDigits();
    }

    public void setMaximumDecimalDigits(int maximumDecimalDigits) {
        // Focus is turned on around the change and then turned off. setFocusable(false) also
        // clears focusable-in-touch-mode, so the box stays unfocusable until it is touched again.
        this.numericTextBox.setFocusableInTouchMode(true);
        this.numericTextBox.setMaximumDecimalDigits(maximumDecimalDigits);
        this.numericTextBox.setFocusable(false);
    }

    public PercentDisplayMode getPercentDisplayMode() {
        return this.numericTextBox.getPercentDisplayMode();
    }

    public void setPercentDisplayMode(PercentDisplayMode percentDisplayMode) {
        this.numericTextBox.setFocusableInTouchMode(true);
        this.numericTextBox.setPercentDisplayMode(percentDisplayMode);
        this.numericTextBox.setFocusable(false);
    }

    public ParsingMode getParsingMode() {
        return this.numericTextBox.getParsingMode();
    }

    public void setParsingMode(ParsingMode parsingMode) {
        this.numericTextBox.setFocusableInTouchMode(true);
        this.numericTextBox.setParsingMode(parsingMode);
        this.numericTextBox.setFocusable(false);
    }

    public boolean isAllowNull() {
        return this.numericTextBox.isAllowNull();
    }

    public void setAllowNull(boolean allowNull) {
        this.numericTextBox.setFocusableInTouchMode(true);
        this.numericTextBox.setAllowNull(allowNull);
        this.numericTextBox.setFocusable(false);
    }

    public ValueChangeMode getValueChangeMode() {
        return this.numericTextBox.getValueChangeMode();
    }

    public void setValueChangeMode(ValueChangeMode ValueChangeMode) {
        this.numericTextBox.setValueChangeMode(ValueChangeMode);
    }

    public void setValueChangedListener(ValueChangedListener val) {
        ValueChangedListener = val;
    }

    //	ValueChangedListener is a listener defined inside this class, whose implementation has to be provided by the calling program for handling value changes occurred in  Essential Numeric UpDown.
    protected void ValuesChanged(Object sender, Object value) {

        // Does nothing when no listener is set. The public field and the interface share the name
        // ValueChangedListener.
        if (ValueChangedListener != null) {
            ValueChangedListener.ValueChanged(sender, value);
        }

    }

    /**
     * Returns the font size for the numeric text box.
     *
     * @return int as the font size for the numeric text box.
     */

    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * Sets the font size for the numeric text box.
     *
     * @param FontSize as the font size for the numeric text box.
     */

    public void setFontSize(int FontSize) {
        this.fontSize = FontSize;
        // This size is in points, whereas InitializeControlSettings applies fontSize in pixels.
        numericTextBox.setTextSize(TypedValue.COMPLEX_UNIT_PT, fontSize);
    }

    /**
     * Returns the color of the text embedded.
     *
     * @return numeric value as the color of the text embedded.
     */

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Sets the color of the text embedded.
     *
     * @param TextColor as the color of the text embedded.
     */
    public void setTextColor(int TextColor) {
        this.textColor = TextColor;
        numericTextBox.setTextColor(this.textColor);
    }

    /**
     * returns the typeface style of the text.
     *
     * @return numeric value as the typeface style of the text
     */

    public int getFontAttribute() {
        return this.style;
    }

    /**
     * Sets the typeface style of the text.
     *
     * @param Style as the typeface style of the text
     */

    public void setFontAttribute(int Style) {
        this.style = Style;
        numericTextBox.setTypeface(getTypeface(), this.style);
    }

    /**
     * returns the attribute for the textgravity.
     *
     * @return numeric value as the attribute for the textgravity
     */

    public int getTextGravity() {
        return this.gravity;
    }

    /**
     * Sets the attribute for the textgravity.
     *
     * @param Gravity as the attribute for the textgravity
     */

    public void setTextGravity(int Gravity) {
        this.gravity = Gravity;
        numericTextBox.setGravity(this.gravity);
    }

    /**
     * Rebuilds every child from the current settings. Use it after any change to the alignment or
     * the button views, because the listeners and the child order both depend on them.
     */
    private void refresh() {
        removeAllViews();
        // Makes the next onLayout size the children again, a newly set button view included.
        laidOutWidth = 0;
        InitializeAppSettings();
    }

    private void InitializeControlSettings() {
        // The text box gets a reference to this view as well as the context.
        numericTextBox = new NumericTextBox(getContext(), this);

        spinButtonRendererPositive = new SpinButtonRenderer(getContext(), true);

        spinButtonRendererNegative = new SpinButtonRenderer(getContext(), false);
        setOrientation(LinearLayout.HORIZONTAL);

        numericTextBox.setValue(value);
        numericTextBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        numericTextBox.setTextAlignment(textAlignment);
        numericTextBox.setTypeface(typeface, style);
        numericTextBox.setTextColor(textColor);
        numericTextBox.setGravity(gravity);
        InitializeAppSettings();
    }

    private void InitializeAppSettings() {
        // A custom button view, when set, replaces the built-in renderer. The renderer is kept, so
        // clearing the custom view brings it back on the next refresh.
        if (getIncrementButtonView() == null) {
            spinButtonPositive = spinButtonRendererPositive;
        } else {
            spinButtonPositive = getIncrementButtonView();
        }
        if (getDecrementButtonView() == null) {
            spinButtonNegative = spinButtonRendererNegative;
        } else {
            spinButtonNegative = getDecrementButtonView();
        }
        minimum = getMinimum();
        maximum = getMaximum();
        stepValue = getStepValue();
        autoReverse = isAutoReverse();
        fontSize = getFontSize();
        textColor = getTextColor();
        textAlignment = getTextAlignment();
        gravity = getTextGravity();
        // Must come after spinButtonPositive and spinButtonNegative are chosen, so the listeners
        // attach to the views that are about to be added.
        attachTouchListeners();

        spinButtonAlignment();
    }

    private void attachTouchListeners() {
        numericTextBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numericTextBox.setFocusableInTouchMode(true);
                numericTextBox.setKeyPadVisible(true);
                // Returning false leaves the touch unconsumed, so the text box still handles it in
                // its usual way.
                return false;
            }
        });
        spinButtonPositive.setOnTouchListener(
                new RepeatListener(400, 100, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        numericTextBox.increment();
                    }
                }) {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Only the built-in renderer is tinted while pressed; custom views
                                // keep their own background.
                                if (getIncrementButtonView() == null) {
                                    spinButtonPositive.setBackgroundColor(Color.LTGRAY);
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                if (getIncrementButtonView() == null) {
                                    spinButtonPositive.setBackgroundColor(Color.TRANSPARENT);
                                }
                                break;
                        }
                        // Calls on to RepeatListener so its own press handling still runs after
                        // the tint.
                        return super.onTouch(v, event);
                    }
                });
        spinButtonNegative.setOnTouchListener(
                new RepeatListener(400, 100, new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        numericTextBox.decrement();
                    }
                }) {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (getDecrementButtonView() == null) {
                                    spinButtonNegative.setBackgroundColor(Color.LTGRAY);
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                if (getDecrementButtonView() == null) {
                                    spinButtonNegative.setBackgroundColor(Color.TRANSPARENT);
                                }
                                break;
                        }
                        return super.onTouch(v, event);
                    }
                });
    }

    /**
     * At most one branch matches. The order of the addView calls sets the left-to-right order of
     * the children. A null alignment adds no children.
     */
    private void spinButtonAlignment() {
        SpinButtonAlignment alignment = getSpinButtonAlignment();
        if (alignment == SpinButtonAlignment.Both) {
            this.addView(spinButtonNegative);
            this.addView(numericTextBox);
            this.addView(spinButtonPositive);
        }
        if (alignment == SpinButtonAlignment.Right) {

            // Right: text box first, then decrement, then increment.
            this.addView(numericTextBox);
            this.addView(spinButtonNegative);
            this.addView(spinButtonPositive);
        }

        if (alignment == SpinButtonAlignment.Left) {
            // Left: decrement, then increment, then the text box last.
            this.addView(spinButtonNegative);
            this.addView(spinButtonPositive);
            this.addView(numericTextBox);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Widths of 10 or less are ignored, so the earlier button size and control size stay in
        // place.
        if (w > 10) {
            controlWidth = getWidth();
            controlHeight = getHeight();
            // Each button is 45 dp wide, for example 90 px at density 2. The same size is passed
            // to the renderers so the sign fits inside the button.
            buttonSize = (int) (metrics.density * 45);
            if (getIncrementButtonView() == null) {
                spinButtonRendererPositive.setButtonWidth(buttonSize);
                spinButtonRendererPositive.setButtonHeight(controlHeight);
                spinButtonRendererPositive.invalidate();
            }
            if (getDecrementButtonView() == null) {
                spinButtonRendererNegative.setButtonWidth(buttonSize);
                spinButtonRendererNegative.setButtonHeight(controlHeight);
                spinButtonRendererNegative.invalidate();
            }
        }
    }

    /**
     * ValueChangedListener is a listener for value changes. This Listener (Listener interface implemented by user) should be set to setValueChangedListener property for listening events.
     */

    public interface ValueChangedListener {

        /**
         * Event handler called when the value of the Essential Numeric UpDown is changed.
         *
         * @param source Essential Numeric UpDown instance that has changed value
         * @param value  the new value.
         */
        public void ValueChanged(Object source, Object value);

    }

}
