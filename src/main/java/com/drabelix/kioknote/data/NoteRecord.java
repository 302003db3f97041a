/*
 * Mutable holder for three strings, with no behavior of its own.
 */
package com.drabelix.kioknote.data;

public class NoteRecord {
    public String label;
    public String value;
    public String extra;
}
