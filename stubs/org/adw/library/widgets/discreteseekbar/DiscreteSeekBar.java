// Stand-in for org.adw DiscreteSeekBar (no registry serves it): a platform SeekBar with the
// min/max/progress, listener and indicator-text members the chart code calls.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    /** Turns a progress value into the text of the indicator. */
    public abstract static class NumericTransformer {
        public abstract int transform(int value);

        public String transformToString(int value) {
            return String.valueOf(transform(value));
        }
    }

    private final NumericTransformer numericTransformer = new NumericTransformer() {
        @Override
        public int transform(int value) {
            return value;
        }
    };

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public NumericTransformer getNumericTransformer() {
        return numericTransformer;
    }

    /** The indicator text shows as the bar's description. */
    public void setIndicatorFormatter(String text) {
        // In the library this argument is a format string that the seek bar's value is put into
        // for its floating indicator; this stub shows no indicator and only sets the text,
        // unformatted, as the content description.
        setContentDescription(text);
    }
}
