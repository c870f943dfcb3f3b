// Stand-in for the support RenderScript Element (android.support.v8.renderscript is not served by any registry).
package android.support.v8.renderscript;

/**
 * The cell type of an allocation. The stand-in handles 32-bit ARGB pixels only.
 */
public class Element {
    static final Element ARGB_8888 = new Element();

    private Element() {
    }
}
