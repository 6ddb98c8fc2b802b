package com.evdevex.numericupdown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a plus or a minus sign for a spin button. The sign lies in a square whose side is the
 * smaller of buttonWidth and buttonHeight. Those two come from SfNumericUpDown.onSizeChanged,
 * not from the view's measured size, and stay 50 until it sets them.
 */
class SpinButtonRenderer extends View {
    private int buttonHeight = 50;
    private int buttonWidth = 50;
    private int height;
    private int width;
    private boolean positiveButton;
    /**
     * Inset in pixels from both ends of each stroke. onDraw picks it again on every draw from the
     * screen density and the button kind.
     */
    private int inset = 40;
    private int drawLine;

    SpinButtonRenderer(Context context, boolean positiveButton) {
        super(context);
        this.positiveButton = positiveButton;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float strokeWidth = 2 * getResources().getDisplayMetrics().density;

        if (getResources().getDisplayMetrics().density >= 3) {
            if (positiveButton) {
                inset = 40;
            } else {
                inset = 50;
            }

        } else if (getResources().getDisplayMetrics().density == 2.0) {
            if (positiveButton) {
                inset = 30;
            } else {
                inset = 35;
            }
        } else {
            if (positiveButton) {
                inset = 45;
            } else {
                inset = 40;
            }
        }
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(strokeWidth);

        // Example: at density 2 with buttonWidth 90 and buttonHeight 120, drawLine is 90 and the
        // inset is 30. The horizontal stroke runs from x 30 to 60 at y 60. The plus stroke runs at
        // x 45 from y 45 to 75.
        height = getButtonHeight();
        width = getButtonWidth();
        if (height >= width) {
            drawLine = width;
        } else {
            drawLine = height;
        }
        if (positiveButton) {
            // vertical stroke of the plus sign
            canvas.drawLine(drawLine / 2, (height / 2) - ((drawLine - (inset * 2)) / 2), drawLine / 2, (height / 2) + ((drawLine - (inset * 2)) / 2), paint);
            canvas.drawLine(inset, height / 2, drawLine - inset, height / 2, paint);
        } else {
            canvas.drawLine(inset, height / 2, drawLine - inset, height / 2, paint);
        }

    }

    protected void setButtonHeight(int Height) {

        this.buttonHeight = Height;
    }

    protected int getButtonHeight() {
        return this.buttonHeight;
    }

    protected void setButtonWidth(int Width) {

        this.buttonWidth = Width;
    }

    protected int getButtonWidth() {
        return this.buttonWidth;
    }

}
