// Stand-in for the support RenderScript Allocation (android.support.v8.renderscript is not served by any registry).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * A copy of a bitmap's pixels that scripts work on.
 */
public class Allocation {
    final RenderScript rs;
    final int width;
    final int height;
    final int[] pixels;

    private Allocation(RenderScript rs, int width, int height) {
        this.rs = rs;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        rs.check();
        Allocation allocation = new Allocation(rs, bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width,
                allocation.height);
        return allocation;
    }

    public Element getElement() {
        return Element.ARGB_8888;
    }

    /**
     * Writes the pixels into bitmap. An immutable bitmap can't take them and is left as it is.
     */
    public void copyTo(Bitmap bitmap) {
        rs.check();
        if (!bitmap.isMutable()) {
            return;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
