// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

public class AdSize {

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize fromWidthAndHeight(int width, int height) { return new AdSize(width, height); }
}
