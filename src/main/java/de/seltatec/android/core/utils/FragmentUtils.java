/*
 * Holds one global mutable flag, false until code sets it.
 */
package de.seltatec.android.core.utils;

public class FragmentUtils {

    public static boolean enabled = false;
}
