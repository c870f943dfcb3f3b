// Stand-in for the support RenderScript ScriptIntrinsicBlur (android.support.v8.renderscript is not served by any registry).
package android.support.v8.renderscript;

/**
 * Blurs an allocation with a box blur of the given radius (a horizontal then a vertical pass),
 * in place of the platform's Gaussian blur.
 */
public class ScriptIntrinsicBlur {
    private final RenderScript rs;
    private Allocation input;
    private int radius = 5;

    private ScriptIntrinsicBlur(RenderScript rs) {
        this.rs = rs;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        rs.check();
        return new ScriptIntrinsicBlur(rs);
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * Radius in pixels, above 0 and up to 25.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("radius out of range (0 < r <= 25)");
        }
        this.radius = Math.round(radius);
    }

    public void forEach(Allocation output) {
        rs.check();
        int w = input.width;
        int h = input.height;
        int[] pass = new int[w * h];
        blur(input.pixels, pass, w, h, 1, w);
        blur(pass, output.pixels, h, w, w, 1);
    }

    /**
     * Averages each pixel with radius neighbours on each side along lines of the given length;
     * step is the index distance between neighbours, lineStep between lines.
     */
    private void blur(int[] src, int[] dst, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int c = src[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
