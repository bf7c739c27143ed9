// Stand-in for the ad service's ad size, in dp (the ad service is not part of this project).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * Public fields here; the real AdSize gives getWidth and getHeight instead.
     */
    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
