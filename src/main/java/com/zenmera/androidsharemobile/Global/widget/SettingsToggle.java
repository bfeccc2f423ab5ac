/*
 * Switch-style settings control whose on/off value lives in a private SharedPreferences file under
 * the key named in its XML attributes. The constructor inflates the layout, applies the drawable,
 * text and colour attributes, builds the knob's two slide animators and then matches the view to
 * the stored value. A click slides the knob, cross-fades the on and off backgrounds and writes the
 * flipped value. The change listener runs only when the fade ends and reads the value back from
 * preferences. Clicks that arrive while any of these animations run are dropped.
 */
package com.zenmera.androidsharemobile.Global.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;

import app.resources.StyleableIds;

public class SettingsToggle extends RelativeLayout implements View.OnClickListener {

    private String prefKey;
    private OnToggleChangeListener toggleListener;
    /**
     * Set for the whole of each crossFade and cleared in its end callback; onClick checks it
     * together with the two slide animators.
     */
    private Boolean isAnimating = false;

    private ObjectAnimator slideToStart, slideToEnd;
    View toggleCircle, offBackground, onBackground;
    TextView label;
    FrameLayout container;
    /**
     * Pixel width of the track; half of it is the knob's x when on. A width of 100 px puts the
     * knob at 50, and integer division rounds an odd width down.
     */
    int toggleWidth;

    private SharedPreferences prefs;

    public SettingsToggle(Context context) {
        this(context, null);
    }

    public SettingsToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_toggle, this, true);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.SettingsToggle);

        // Indices follow the order of StyleableIds.SettingsToggle: off drawable, on drawable, pref
        // key, text, text colour.
        String offColor = a.getString(0);
        String onColor = a.getString(1);
        prefKey = a.getString(2);
        String text = a.getString(3);
        String textColor = a.getString(4);

        a.recycle();

        offBackground = findViewById(R.id.background_oval_off);
        onBackground = findViewById(R.id.background_oval_on);
        toggleCircle = findViewById(R.id.toggleCircle);
        label = findViewById(R.id.text);
        container = findViewById(R.id.layout);

        if (offColor != null) {
            // The attribute holds a drawable's name, which is looked up in this app's package at
            // runtime.
            int resource = getResources().getIdentifier(offColor, "drawable", context.getPackageName());
            offBackground.setBackground(getResources().getDrawable(resource));
        }

        if (onColor != null) {
            int resource = getResources().getIdentifier(onColor, "drawable", context.getPackageName());
            onBackground.setBackground(getResources().getDrawable(resource));
        }

        label.setText(text);

        if (textColor != null) {
            // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB".
            label.setTextColor(Color.parseColor(textColor));
        }

        container.setOnClickListener(this);

        toggleWidth = getResources().getDimensionPixelSize(R.dimen.settings_toggle_width);

        // Both animators run for 250 ms between x = 0 and x = toggleWidth / 2, one in each
        // direction.
        slideToStart = ObjectAnimator.ofFloat(toggleCircle, "x", toggleWidth / 2, 0).setDuration(250);

        slideToEnd = ObjectAnimator.ofFloat(toggleCircle, "x", 0, toggleWidth / 2).setDuration(250);

        // Every toggle shares this one preferences file and is told apart only by prefKey.
        prefs = context.getSharedPreferences(context.getString(R.string.toggle_preferences_key), Context.MODE_PRIVATE);

        syncToggleState();
    }

    private void crossFade(final View outView, final View inView, int duration) {
        isAnimating = true;

        inView.setAlpha(0f);
        inView.setVisibility(View.VISIBLE);

        // The listener is cleared because the same two views swap between fading in and fading
        // out, and a view's property animator keeps the listener from its previous fade-out. That
        // listener would otherwise set the incoming view GONE and fire the change callback again.
        inView.animate().alpha(1f)
                .setDuration(duration)
                .setListener(null);

        outView.animate().alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        outView.setVisibility(View.GONE);
                        isAnimating = false;
                        if (toggleListener != null)
                            toggleListener.onToggleChanged(SettingsToggle.this, getToggleState());
                    }
                });
    }

    /**
     * Makes the toggle match the state of the settings value.
     */
    private void syncToggleState() {
        if (isInEditMode())
            return;

        boolean state = prefs.getBoolean(prefKey, false);
        if (state) {
            toggleCircle.setX(toggleWidth / 2);
            // A 1 ms fade snaps to the stored state with no visible animation, but it still sets
            // isAnimating until it ends.
            crossFade(offBackground, onBackground, 1);
        } else {
            toggleCircle.setX(0);
            crossFade(onBackground, offBackground, 1);
        }
    }

    public void setToggleState(boolean state) {
        // Goes through onClick, so it animates, saves and notifies just like a tap. It is ignored
        // while an animation is running.
        if (state == getToggleState()) return;
        onClick(this);
    }

    public boolean getToggleState() {
        return prefs.getBoolean(prefKey, false);
    }

    @Override
    public void onClick(View v) {
        if (slideToStart.isRunning() || slideToEnd.isRunning() || isAnimating) return;

        if (getToggleState()) {
            slideToStart.start();
            crossFade(onBackground, offBackground, 110);
        } else {
            slideToEnd.start();
            crossFade(offBackground, onBackground, 400);
        }

        // The value read here is still the old one, because nothing has been written yet. apply
        // updates the in-memory value at once, so the listener's later getToggleState sees the new
        // state.
        prefs.edit().putBoolean(prefKey, !getToggleState()).apply();
    }

    public void setOnToggleChangeListener(OnToggleChangeListener listener) {
        this.toggleListener = listener;
    }

    public interface OnToggleChangeListener {
        void onToggleChanged(SettingsToggle toggle, boolean newState);
    }
}
