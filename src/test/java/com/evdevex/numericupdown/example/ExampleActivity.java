/*
 * Builds the example screen in onCreate. It configures the control for a range of 0 to 50 in steps
 * of 5, US currency format and a start value of 10. It then attaches a listener that writes each
 * heard value into a TextView, and stacks the control (600 x 120 px) above that TextView in a
 * vertical LinearLayout.
 */
package com.evdevex.numericupdown.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.numericupdown.SfNumericUpDown;

import java.util.Locale;

/**
 * The library's example: an Activity that shows a price picker and, beside it, the last value
 * that its listener heard.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-private so the test in the same package can reach both views.
     */
    SfNumericUpDown numericUpDown;
    TextView valueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numericUpDown = new SfNumericUpDown(this);
        numericUpDown.setMinimum(0);
        numericUpDown.setMaximum(50);
        numericUpDown.setStepValue(5);
        numericUpDown.setCultureInfo(Locale.US);
        numericUpDown.setFormatString("c");
        // The listener is attached only after this call, so this value never reaches it and
        // valueView starts empty.
        numericUpDown.setValue(10);

        valueView = new TextView(this);
        numericUpDown.setValueChangedListener(new SfNumericUpDown.ValueChangedListener() {
            @Override
            public void ValueChanged(Object source, Object value) {
                valueView.setText("Value: " + value);
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(numericUpDown, new LinearLayout.LayoutParams(600, 120));
        layout.addView(valueView);
        setContentView(layout);
    }
}
