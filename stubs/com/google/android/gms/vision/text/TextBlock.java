// Stand-in for Google Play services vision's TextBlock (play-services-vision, not served here):
// one block of recognized text.
package com.google.android.gms.vision.text;

public class TextBlock {

    private final String value;

    public TextBlock(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
