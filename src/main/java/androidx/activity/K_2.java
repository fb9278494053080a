/*
 * Two public, non-final static int fields with fixed initial values.
 */
package androidx.activity;

public abstract class K_2 {
    public static int a = 2131362229;
    public static int b = 2131362374;
}
