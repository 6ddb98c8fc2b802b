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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 2 to 8, through an SfNumericUpDown that an Activity shows, 600 x 120 px. Its children are
 * the text box, − and + (SpinButtonAlignment Right).
 */
@RunWith(RobolectricTestRunner.class)
public class SfNumericUpDownTest {
    private Activity activity;
    private SfNumericUpDown upDown;
    private EditText box;
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void showControl() {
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
        ShadowLooper.idleMainLooper();
        box = (EditText) upDown.getChildAt(0);
    }

    private double value() {
        return Double.parseDouble(String.valueOf(upDown.getValue()));
    }

    private static void touch(View view, int action) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5, 5, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static int background(View view) {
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
        assertEquals(10, value(), 0);
        assertEquals(Color.TRANSPARENT, background(plus));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(10, value(), 0);
    }

    @Test
    public void spinButtonsStopAtTheBoundsUnlessAutoReverse() {
        upDown.setMaximum(10);
        upDown.setValue(10);
        tap(upDown.getChildAt(2));
        assertEquals(10, value(), 0);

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
}
