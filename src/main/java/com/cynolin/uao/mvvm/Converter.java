/*
 * Static helpers for data-binding layouts. They turn spinner positions into list items and back,
 * and keep a spinner's TagData selection in step with its bound value through an
 * InverseBindingListener. Other helpers load images through Picasso, add objection messages to a
 * layout and reformat server dates. The position lookups return 0 when no match is found, so the
 * first entry is selected.
 */
package com.cynolin.uao.mvvm;

import android.location.Location;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.InverseBindingListener;

import com.cynolin.uao.DIY;
import com.cynolin.uao.controls.MessageView;
import com.cynolin.uao.model.ObjectionMessage;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.util.DateValidator;
import com.cynolin.uao.util.ImageHelper;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Converter {
    public static void bindSpinnerData(AppCompatSpinner spinner, TagData tagData,
                                       InverseBindingListener inverseBindingListener) {
        // Every selection change calls onChange, which makes data binding read the new value back
        // through captureSelectedValue.
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        inverseBindingListener.onChange();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
        if (tagData != null) {
            // set the position of the spinner at the tagData in SpinnerAdapter
            Adapter adapter = spinner.getAdapter();
            int count = adapter.getCount();
            int pos = 0;
            for (int i = 0; i < count; i++) {
                TagData td = (TagData) adapter.getItem(i);
                if (td.getID() == tagData.getID()) {
                    pos = i;
                    break;
                }
            }
            // This selection also reaches the listener above, so the bound value is written back
            // once.
            spinner.setSelection(pos, true);
        }

    }

    public static <T> T toItem(List<T> itemList, int pos) {
        // pos must be a valid index, or get throws IndexOutOfBoundsException.
        return itemList.get(pos);

    }

    /**
     * Matches with equals; if nothing matches, 0 is returned, so the first item looks selected.
     */
    public static <T> int toInt(List<T> itemList, T selectedItem) {
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).equals(selectedItem)) {
                return i;
            }
        }
        return 0;
    }

    public static TagData toTagData(List<TagData> tagDataList, int pos) {
        return tagDataList.get(pos);
    }

    public static int toTagDataInt(List<TagData> tagDataList, TagData selectedItem) {
        for (int i = 0; i < tagDataList.size(); i++) {
            if (tagDataList.get(i).equals(selectedItem)) {
                return i;
            }
        }
        return 0;
    }

    public static TagDataEnum toTagEnum(List<TagDataEnum> tagList, int pos) {
        return tagList.get(pos);
    }

    /**
     * Compares by identity, which is enough for enum constants; any exception, such as a null
     * list, is swallowed and gives 0.
     */
    public static int toTagEnumInt(List<TagDataEnum> tagList, TagDataEnum selectedItem) {

        try {
            for (int i = 0; i < tagList.size(); i++) {
                if (tagList.get(i) == (selectedItem)) {
                    return i;
                }
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public static Location toLocation(List<Location> locationList, int pos) {
        return locationList.get(pos);
    }

    /**
     * Location does not override equals, so only the same Location instance matches.
     */
    public static int toLocationInt(List<Location> locationList, Location selectedItem) {
        for (int i = 0; i < locationList.size(); i++) {
            if (locationList.get(i).equals(selectedItem)) {
                return i;
            }
        }
        return 0;
    }

    public static void setImageUrl(ImageView view, String imageUrl) {
        // Builds a new Picasso for each call, loading through the OkHttp client from ImageHelper
        // so every request uses that client.
        new Picasso.Builder(DIY.getInstance().getContext()).downloader(new OkHttp3Downloader(ImageHelper
                .getInstance(DIY.getInstance().getContext()).getClient())).build().load(imageUrl).into(view);
    }

    public static TagData captureSelectedValue(AppCompatSpinner appCompatSpinner) {
        // Returns null when nothing is selected; the adapter must hold TagData items or the cast
        // fails.
        return (TagData) appCompatSpinner.getSelectedItem();
    }


    /**
     * Appends one MessageView for each objection without clearing the layout first, so a second
     * call adds the messages again; a null list adds nothing.
     */
    public static void inflateData(LinearLayout layout, List<ObjectionMessage> objections) {
        if (objections != null) {
            for (ObjectionMessage objection : objections) {
                MessageView view = new MessageView(layout.getContext());
                view.setValue(objection.getMessage(), objection.isComplete());
                layout.addView(view.getBinding().getRoot());
            }
        }
    }


    public static String bindServerDate(String date) {
        if (date != null) {
            // The text and both patterns are handed to DateValidator.parseDate, which does the
            // conversion; null input returns null without calling it.
            date = DateValidator.parseDate(date, "dd/MM/yyyy", "yyyy-MM-dd");
            return date;
        }
        return null;
    }
}
