/*
 * Constant int tables, three filled and two empty; ATTRS_SET_A and ATTRS_SET_E begin with the same
 * value, and every array is a shared public static.
 */
package unnamed;

public final class AttrIds {
    public static final int[] ATTRS_SET_A = { 16843173, 16843551, 16844359, 2130968629, 2130969317 };
    public static final int[] ATTRS_SET_B = { 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190 };
    public static final int[] ATTRS_NONE_C = new int[0];
    public static final int[] ATTRS_NONE_D = new int[0];
    public static final int[] ATTRS_SET_E = { 16843173, 16844052 };
}
