/*
 * Shows a bitmap decoded from the byte array under the "image" argument, in an ImageView built in
 * code that closes the dialog when tapped.
 */
package feedback;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

/**
 * Shows the screenshot passed as PNG bytes under the "image" argument; a tap closes it.
 */
public class ImagePreviewDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setAdjustViewBounds(true);
        // With no arguments or no "image" bytes, the dialog shows an empty view.
        byte[] image = getArguments() == null ? null : getArguments().getByteArray("image");
        if (image != null)
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        // A tap on the image closes the dialog.
        imageView.setOnClickListener(v -> dismiss());
        return imageView;
    }
}
