/*
 * Each test starts from showControl, which puts the control in an Activity with US culture and a
 * listener that records every value it is passed in heard. Helpers send synthetic touches at (5,
 * 5), read solid background colours and read the value as a double. Tests that depend on time
 * advance the main looper with ShadowLooper, so RepeatListener's delayed repeats run without real
 * waiting.
 */
package com.evdevex.numericupdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Stepping, values set in code, formatting, typing, notification, empty input and text appearance,
 * through an SfNumericUpDown that an Activity shows, 600 x 120 px. Its children are the text box,
 * − and + (SpinButtonAlignment Right).
 */
@RunWith(RobolectricTestRunner.class)
public class SfNumericUpDownTest {
    private Activity activity;
    private SfNumericUpDown upDown;
    private EditText box;
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void showControl() {
        // Set before the Activity is built, so no view takes focus at start and the box gains
        // focus only when a test taps it.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        upDown = new SfNumericUpDown(activity);
        upDown.setCultureInfo(Locale.US);
        upDown.setValueChangedListener(new SfNumericUpDown.ValueChangedListener() {
            @Override
            public void ValueChanged(Object source, Object value) {
                heard.add(value);
            }
        });
        activity.setContentView(upDown, new ViewGroup.LayoutParams(600, 120));
        // Runs the main looper's pending work so layout is done before the tests read the
        // children.
        ShadowLooper.idleMainLooper();
        box = (EditText) upDown.getChildAt(0);
    }

    private double value() {
        // Going through String.valueOf lets this read any numeric type getValue returns; a null
        // value becomes "null", and parseDouble throws on it.
        return Double.parseDouble(String.valueOf(upDown.getValue()));
    }

    private static void touch(View view, int action) {
        long time = SystemClock.uptimeMillis();
        // Down time and event time are equal, the point (5, 5) lies inside the view, and no meta
        // keys are held.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5, 5, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static int background(View view) {
        // The cast holds only while the background is a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void spinButtonsStepRepeatWhileHeldAndTintWhilePressed() {
        View minus = upDown.getChildAt(1);
        View plus = upDown.getChildAt(2);
        upDown.setStepValue(2);
        tap(plus);
        assertEquals(2, value(), 0);
        tap(minus);
        assertEquals(0, value(), 0);

        touch(plus, MotionEvent.ACTION_DOWN);
        assertEquals(Color.LTGRAY, background(plus));
        // Steps at once, then at 400, 500, 600 and 700 ms.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        touch(plus, MotionEvent.ACTION_UP);
        // Five steps of 2 (the press plus four repeats) give 10.
        assertEquals(10, value(), 0);
        assertEquals(Color.TRANSPARENT, background(plus));
        // A further second with no change shows that release removed the pending repeat.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10, value(), 0);
    }

    @Test
    public void spinButtonsStopAtTheBoundsUnlessAutoReverse() {
        upDown.setMaximum(10);
        upDown.setValue(10);
        tap(upDown.getChildAt(2));
        assertEquals(10, value(), 0);

        // With AutoReverse, stepping past the maximum wraps to the minimum 0, and stepping below 0
        // wraps back to 10.
        upDown.setAutoReverse(true);
        tap(upDown.getChildAt(2));
        assertEquals(0, value(), 0);
        tap(upDown.getChildAt(1));
        assertEquals(10, value(), 0);
    }

    @Test
    public void customIncrementViewReplacesTheDrawnOneAndSteps() {
        View custom = new View(activity);
        upDown.setIncrementButtonView(custom);
        assertSame(custom, upDown.getChildAt(2));
        tap(custom);
        assertEquals(1, value(), 0);
    }

    @Test
    public void valueSetInCodeIsClampedToTheBounds() {
        upDown.setMaximum(10);
        upDown.setValue(15);
        assertEquals(10, value(), 0);
        upDown.setValue(-3);
        assertEquals(0, value(), 0);
        upDown.setValue(8);
        // Lowering the maximum clamps the current value 8 down to 5.
        upDown.setMaximum(5);
        assertEquals(5, value(), 0);
        upDown.setStepValue(6);
        // A step of 6 is larger than the range 0 to 5 and reads back as 0.
        assertEquals(0, upDown.getStepValue(), 0);
    }

    @Test
    public void unfocusedTextFollowsFormatStringAndCulture() {
        upDown.setMaximum(10000);
        upDown.setValue(1234.5);
        // The default format groups thousands and shows no trailing zero.
        assertEquals("1,234.5", box.getText().toString());
        upDown.setFormatString("c");
        assertEquals("$1,234.50", box.getText().toString());
        upDown.setCultureInfo(Locale.GERMANY);
        // The German form uses a dot to group thousands, a comma for decimals, and a no-break
        // space before the euro sign.
        assertEquals("1.234,50\u00a0€", box.getText().toString());
        // A locale with no country has no currency of its own; focus and a new culture still work.
        upDown.setCultureInfo(Locale.GERMAN);
        String german = box.getText().toString();
        tap(box);
        box.clearFocus();
        // Taking focus and then losing it leaves the text as it was before.
        assertEquals(german, box.getText().toString());

        upDown.setCultureInfo(Locale.US);
        upDown.setFormatString("p");
        upDown.setValue(25);
        assertEquals("25%", box.getText().toString());
        upDown.setPercentDisplayMode(PercentDisplayMode.Compute);
        upDown.setValue(0.25);
        // In Compute mode 0.25 is multiplied by 100, so it shows as the same 25% that plain 25
        // gave before.
        assertEquals("25%", box.getText().toString());

        upDown.setFormatString(" kg");
        // A format string that is not a known letter is shown after the number.
        assertEquals("0.25 kg", box.getText().toString());
    }

    @Test
    public void decimalDigitsRoundByParsingMode() {
        upDown.setMaximumDecimalDigits(1);
        upDown.setValue(3.14159);
        assertEquals("3.1", box.getText().toString());

        upDown.setMaximumDecimalDigits(2);
        upDown.setValue(1.015);
        // The double written 1.015 lies just below 1.015, so rounding it to two digits gives 1.01.
        assertEquals("1.01", box.getText().toString());
        upDown.setParsingMode(ParsingMode.Decimal);
        // Moving away from 1.015 first makes the next call set a new value rather than repeat the
        // current one.
        upDown.setValue(2);
        upDown.setValue(1.015);
        assertEquals("1.02", box.getText().toString());
    }

    @Test
    public void typingShowsTheRawNumberAndLosingFocusFormatsIt() {
        upDown.setFormatString("c");
        upDown.setValue(5);
        tap(box);
        assertTrue(box.isFocused());
        // While focused, the box shows the bare number with no currency sign.
        assertEquals("5", box.getText().toString());
        box.setText("42");
        assertEquals(42, value(), 0);
        box.setText("420");
        // Typed input is applied at once, and 420 is clamped to the default maximum of 100.
        assertEquals(100, value(), 0);
        box.clearFocus();
        assertEquals("$100.00", box.getText().toString());

        tap(box);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action leaves the box no longer focusable.
        assertFalse(box.isFocusable());
    }

    @Test
    public void listenerHearsChangesAsValueChangeModeSays() {
        upDown.setValue(7);
        // String.valueOf lets this pass whatever type the value set in code arrives as.
        assertEquals("7", String.valueOf(lastHeard()));
        tap(upDown.getChildAt(2));
        // The expected value is a String compared with equals, so after a step the listener must
        // be passed the text "8.0".
        assertEquals("8.0", lastHeard());

        // OnLostFocus: nothing is heard while the box is focused.
        tap(box);
        int count = heard.size();
        box.setText("12");
        assertEquals(count, heard.size());
        upDown.setValueChangeMode(ValueChangeMode.OnKeyFocus);
        box.setText("13");
        assertEquals("13", lastHeard());
    }

    private Object lastHeard() {
        return heard.get(heard.size() - 1);
    }

    @Test
    public void emptyInputIsNullOnlyWithAllowNull() {
        upDown.setWatermark("Quantity");
        assertEquals("Quantity", box.getHint().toString());
        upDown.setValue(5);
        tap(box);
        box.setText("");
        box.clearFocus();
        // Without AllowNull, empty input becomes 0 once focus is lost.
        assertEquals("0", box.getText().toString());
        assertEquals(0, value(), 0);

        upDown.setAllowNull(true);
        tap(box);
        box.setText("");
        // With AllowNull, empty input reads as null at once, and the box stays empty after focus
        // is lost.
        assertNull(upDown.getValue());
        box.clearFocus();
        assertEquals("", box.getText().toString());

        upDown.setAllowNull(false);
        upDown.setValue(null);
        // With AllowNull off again, setting null still reads back as null.
        assertNull(upDown.getValue());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textAppearanceReachesTheTextBox() {
        // The default text size is the font_size dimension in pixels at xhdpi.
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.font_size),
                box.getTextSize(), 0.01);
        upDown.setTextColor(Color.RED);
        upDown.setFontAttribute(Typeface.BOLD);
        upDown.setTextGravity(Gravity.CENTER);
        upDown.setFontSize(10);
        assertEquals(Color.RED, box.getCurrentTextColor());
        assertEquals(Typeface.BOLD, box.getTypeface().getStyle());
        assertEquals(Gravity.CENTER, box.getGravity());
        // setFontSize takes points, so 10 is compared with 10 pt converted to pixels at this
        // density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 10,
                activity.getResources().getDisplayMetrics()), box.getTextSize(), 0.01);
    }
}
