/*
 * Declares an empty public class with no fields or methods.
 */
package com.norleno.acoustik;

public class ListViewHolder {
}
