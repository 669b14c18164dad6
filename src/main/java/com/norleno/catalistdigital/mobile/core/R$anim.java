package com.norleno.catalistdigital.mobile.core;

/**
 * Animation IDs run from 0x7f040000 to 0x7f040004: type byte 0x04, five entries, rising in name
 * order.
 */
public final class R$anim {
    public static int alpha = 0x7f040000;
    public static int alpha_back = 0x7f040001;
    public static int rotate_indefinitely = 0x7f040002;
    public static int translate = 0x7f040003;
    public static int translate_back = 0x7f040004;
}
