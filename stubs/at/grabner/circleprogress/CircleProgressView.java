// Stand-in for the CircleProgressView library (no registry serves it): a text view that shows a
// spinning state, then a value or the text it is given.
package at.grabner.circleprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CircleProgressView extends TextView {

    private boolean spinning;
    private boolean showTextWhileSpinning;
    private TextMode textMode = TextMode.PERCENT;
    private String text = "";
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void spin() {
        spinning = true;
        refresh();
    }

    public void stopSpinning() {
        spinning = false;
        refresh();
    }

    public void setShowTextWhileSpinning(boolean show) {
        showTextWhileSpinning = show;
        refresh();
    }

    public void setTextMode(TextMode mode) {
        textMode = mode;
        refresh();
    }

    public void setText(String text) {
        this.text = text;
        refresh();
    }

    /**
     * The value is shown at once, rounded, as text. The library's view instead animates its arc
     * toward the new value.
     */
    public void setValueAnimated(float value) {
        this.value = value;
        refresh();
    }

    private void refresh() {
        if (spinning && !showTextWhileSpinning) {
            super.setText("");
        } else if (textMode == TextMode.TEXT) {
            super.setText(text);
        } else if (textMode == TextMode.PERCENT) {
            super.setText(Math.round(value) + "%");
        } else {
            super.setText(String.valueOf(Math.round(value)));
        }
    }
}
