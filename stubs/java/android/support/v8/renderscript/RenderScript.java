// Stand-in for the support RenderScript context (android.support.v8.renderscript is not served by any registry).
package android.support.v8.renderscript;

import android.content.Context;

/**
 * The compute context. The stand-in computes on the calling thread in Java, so the context only
 * tracks whether it was destroyed.
 */
public class RenderScript {
    private boolean destroyed;

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }

    void check() {
        if (destroyed) {
            throw new IllegalStateException("RenderScript destroyed");
        }
    }
}
