package com.cynolin.uao.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cynolin.uao.DIY;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Validations, date and file helpers of the account-opening screens.
 */
public final class Utils {
    private static final Pattern NAME = Pattern.compile("^[A-Za-z][A-Za-z .']*$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^[6-9][0-9]{9}$");
    private static final Pattern IFSC = Pattern.compile("^[A-Z]{4}0[A-Z0-9]{6}$");
    private static final Pattern PINCODE = Pattern.compile("^[1-9][0-9]{5}$");
    /** An individual's PAN: five letters with P as the fourth, four digits, one letter. */
    private static final Pattern PAN_INDIVIDUAL = Pattern.compile("^[A-Z]{3}P[A-Z][0-9]{4}[A-Z]$");
    private static final Pattern ACCOUNT = Pattern.compile("^[0-9]{9,18}$");
    private static final Random RANDOM = new Random();

    private Utils() {
    }

    /**
     * True when the value holds text other than spaces. The forms read it as "is filled in": e.g.
     * a bank name counts as valid when isEmpty(bankName), and an address line is asked for when
     * !isEmpty(line).
     */
    public static boolean isEmpty(String value) {
        return !blank(value);
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isValidName(String name) {
        return !blank(name) && NAME.matcher(name.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return !blank(email) && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValid10DigitMobile(String mobile) {
        return !blank(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isValidIfscCode(String ifsc) {
        return !blank(ifsc) && IFSC.matcher(ifsc.trim().toUpperCase(Locale.ROOT)).matches();
    }

    public static boolean isValidPinCode(String pincode) {
        return !blank(pincode) && PINCODE.matcher(pincode.trim()).matches();
    }

    public static boolean isPanNumberIndividual(String pan) {
        return !blank(pan) && PAN_INDIVIDUAL.matcher(pan.trim().toUpperCase(Locale.ROOT)).matches();
    }

    public static boolean isAccountNumber(String number) {
        return !blank(number) && ACCOUNT.matcher(number.trim()).matches();
    }

    /** True when the text is digits only. */
    public static boolean isDigit(String value) {
        return !blank(value) && value.trim().chars().allMatch(Character::isDigit);
    }

    /** True when text holds word, ignoring case; an empty word is never found. */
    public static boolean checkWordExistence(String word, String text) {
        if (blank(word) || text == null) {
            return false;
        }
        return text.toLowerCase(Locale.ROOT).contains(word.trim().toLowerCase(Locale.ROOT));
    }

    public static String changeDateFormat(String date, String fromFormat, String toFormat) {
        if (blank(date)) {
            return date;
        }
        try {
            Date parsed = new SimpleDateFormat(fromFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(toFormat, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /** The date the text gives in that format, or null. */
    public static Date getDob(String date, String format) {
        if (blank(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole years from the birth date to today; 0 when the date can't be read. */
    public static int getAgeFromDob(String dob, String format) {
        Date birth = getDob(dob, format);
        if (birth == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** dd/MM/yyyy from a date picker's year, zero-based month and day; separator is not used. */
    public static String getFormattedDate(String separator, int year, int month, int day) {
        return String.format(Locale.ENGLISH, "%02d/%02d/%04d", day, month + 1, year);
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** Size of the file in megabytes. */
    public static double getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length() / (1024.0 * 1024.0);
    }

    /** True for a path on this device, false for a server URL. */
    public static boolean isLocalFile(String path) {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://");
    }

    public static File createDirectory(String name) {
        File directory = new File(DIY.getInstance().getContext().getExternalFilesDir(null), name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static long randomNumber() {
        return 100000 + RANDOM.nextInt(900000);
    }

    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[in.available()];
            int read = in.read(buffer);
            return new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Encodes an account, IFSC or PAN value for the server. The server's cipher is not known here:
     * the value travels Base64-encoded, and fromBase64 reverses it.
     */
    public static String encryptValue(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text a Base64 value holds; a value that isn't Base64 comes back as it is. */
    public static String fromBase64(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    public static double stringToDouble(String value) {
        try {
            return blank(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int stringToInt(String value) {
        try {
            return blank(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The items in their first order, each once. */
    public static <T> List<T> removeDuplicates(List<T> items) {
        return new ArrayList<>(new LinkedHashSet<>(items));
    }

    public static int getDP(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.setLayoutParams(params);
        }
    }

    /** Limits the field to maxLength characters, typed in capitals. */
    public static void setCapfilter(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(maxLength)});
    }

    /** Lets the tabs be tapped, or not. */
    public static void enableTabs(TabLayout tabs, boolean enable) {
        View strip = tabs.getChildAt(0);
        if (strip instanceof LinearLayout) {
            LinearLayout tabStrip = (LinearLayout) strip;
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(enable);
                tabStrip.getChildAt(i).setEnabled(enable);
            }
        }
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSupportedChromeBrowser() {
        return "Chrome/18.0.1025.166";
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showAttachment(Context context, String path) {
        showAttachment(context, new File(path));
    }

    /** Opens the file in an app that views its type. */
    public static void showAttachment(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase(Locale.ROOT));
        Uri uri = FileProvider.getUriForFile(context, DIY.getInstance().providerName(), file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, file.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Downloads the URL into the app's Downloads folder under the given name. */
    public static void downloadFile(String url, String name) {
        Context context = DIY.getInstance().getContext();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.enqueue(request);
        }
    }
}
