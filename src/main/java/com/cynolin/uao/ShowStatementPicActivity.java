/*
 * Previews captured statement images, passed as file paths in the captureList extra, one at a time
 * with previous, next and delete controls. Leaving through back or the toolbar home button, or
 * deleting the final remaining image, returns the current path list as RESULT_OK and finishes.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.databinding.ActivityShowStatementPicBinding;

import java.util.ArrayList;

public class ShowStatementPicActivity extends CommonActivity {
    ArrayList<String> picList;
    /**
     * Position in picList of the image on screen; onCreate starts it at the last image.
     */
    int index;
    ActivityShowStatementPicBinding binding;

    /**
     * Moves by step only when the target stays inside the list, so presses past either end are
     * ignored.
     */
    private void doIncDecr(int step) {
        int newIndex = index + step;
        if (newIndex >= 0 && newIndex < picList.size()) {
            index = newIndex;
            showImage(newIndex);
        }
    }

    private View.OnClickListener incrementListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The step comes from the view's tag: -1 on prev and 1 on next, as set in onCreate.
            int step = (int) v.getTag();
            doIncDecr(step);
        }
    };

    /**
     * Always returns RESULT_OK, even when every image has been deleted and the list is empty.
     */
    private void setDataResult(ArrayList<String> imageList) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(StatementCameraActivity.captureList, imageList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setDataResult(picList);
    }

    private void showImage(int index) {
        // Decodes the file at its full size and shows it as the layout background, then updates
        // which navigation buttons are enabled.
        Bitmap bitmap = BitmapFactory.decodeFile(picList.get(index));
        BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
        binding.imageLayout.setBackground(ob);
        enableButton(index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_show_statement_pic);
        picList = getIntent().getStringArrayListExtra(StatementCameraActivity.captureList);
        index = picList.size() - 1;
        setupToolbar();
        showBack();
        showTitle("");

        showImage(index);
        binding.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting then shows the previous image. With three images at index 2, removal
                // leaves two and index 1, the new last one. At index 0 the index drops to -1 and
                // is clamped to 0, so the image that moved into slot 0 is shown. Removing the only
                // image returns the empty list.
                if (index >= 0 && index < picList.size())
                    picList.remove(index);
                if (picList.size() > 0) {
                    index--;
                    if (index < 0) {
                        index = 0;
                    }
                    showImage(index);
                } else {
                    setDataResult(picList);
                }
            }
        });

        binding.prev.setTag(-1);
        binding.next.setTag(1);
        binding.prev.setOnClickListener(incrementListener);
        binding.next.setOnClickListener(incrementListener);
    }

    private void enableButton(int index) {
        binding.next.setEnabled(true);
        binding.prev.setEnabled(true);
        // Both checks run, so with a single image both buttons end up disabled.
        if (index == 0)
            binding.prev.setEnabled(false);
        if (index == picList.size() - 1)
            binding.next.setEnabled(false);
    }
}
