// Stand-in for the yuku AmbilWarna colour picker dialog (no registry serves it): only the members
// the chart code calls. The colour is picked with red, green, blue (and alpha) sliders over a preview.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog dialog;
    private final OnAmbilWarnaListener listener;
    private final int[] argb;
    private final View preview;

    public AmbilWarnaDialog(Context context, int color, OnAmbilWarnaListener listener) {
        this(context, color, false, listener);
    }

    public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, OnAmbilWarnaListener listener) {
        this.listener = listener;
        argb = new int[]{supportsAlpha ? Color.alpha(color) : 255, Color.red(color), Color.green(color), Color.blue(color)};
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        preview.setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        content.addView(preview);
        for (int i = supportsAlpha ? 0 : 1; i < 4; i++) {
            final int channel = i;
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress(argb[i]);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    argb[channel] = progress;
                    showColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(bar);
        }
        showColor();
        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (AmbilWarnaDialog.this.listener != null)
                            AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        cancel();
                    }
                })
                .create();
    }

    private void cancel() {
        if (listener != null)
            listener.onCancel(this);
    }

    private int getColor() {
        return Color.argb(argb[0], argb[1], argb[2], argb[3]);
    }

    private void showColor() {
        preview.setBackgroundColor(getColor());
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }
}
