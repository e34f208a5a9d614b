/*
 * Checked exception for Base64 decoding errors, with or without a message.
 */
package de.seltatec.android.core.utils.billing;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() { super(); }
    public Base64DecoderException(String s) { super(s); }
}
