/*
 * Runs the example Activity end to end, checking its formatted text, child sizes and positions,
 * drawn button glyphs, and one step through the plus button and the listener. A second test builds
 * the control from an attribute set and checks that changing spin button alignment moves the same
 * three child instances into a new order rather than making new ones.
 */
package com.evdevex.numericupdown.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evdevex.numericupdown.SfNumericUpDown;
import com.evdevex.numericupdown.SpinButtonAlignment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Before
    public void touchMode() {
        // A phone's screen is in touch mode, so no view takes focus when the Activity starts.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @Test
    public void showsFormattedValueAndStepsOnPlus() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        SfNumericUpDown upDown = activity.numericUpDown;
        EditText box = (EditText) upDown.getChildAt(0);
        View minus = upDown.getChildAt(1);
        View plus = upDown.getChildAt(2);
        assertEquals("$10.00", box.getText().toString());
        // 600 px at density 1: two 45 dp buttons and the text box in the rest.
        assertEquals(510, box.getWidth());
        assertEquals(45, minus.getWidth());
        assertEquals(555, plus.getLeft());
        // Minus draws one line and plus draws two.
        assertEquals(1, linesDrawnBy(minus));
        assertEquals(2, linesDrawnBy(plus));

        long time = SystemClock.uptimeMillis();
        // Both touches carry the same time, so the repeat delay never passes and only the press
        // steps once: 10 + 5 = 15.
        plus.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));

        assertEquals("$15.00", box.getText().toString());
        assertEquals("Value: 15.0", activity.valueView.getText().toString());
    }

    @Test
    public void inflatedControlOrdersChildrenByAlignment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through the attribute set constructor, with only a width given.
        SfNumericUpDown upDown = new SfNumericUpDown(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent").build());
        View box = upDown.getChildAt(0);
        View minus = upDown.getChildAt(1);
        View plus = upDown.getChildAt(2);

        upDown.setSpinButtonAlignment(SpinButtonAlignment.Left);
        // Left puts both buttons ahead of the box.
        assertSame(minus, upDown.getChildAt(0));
        assertSame(plus, upDown.getChildAt(1));
        assertSame(box, upDown.getChildAt(2));

        upDown.setSpinButtonAlignment(SpinButtonAlignment.Both);
        assertSame(minus, upDown.getChildAt(0));
        assertSame(box, upDown.getChildAt(1));
        assertSame(plus, upDown.getChildAt(2));
    }

    private static int linesDrawnBy(View button) {
        // The bitmap matches the button's 45 x 120 size, and the canvas shadow counts each line
        // drawn with a Paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(45, 120, Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        return shadowOf(canvas).getLinePaintHistoryCount();
    }
}
