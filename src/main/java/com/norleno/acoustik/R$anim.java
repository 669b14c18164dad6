package com.norleno.acoustik;

/**
 * Animation resource IDs share type byte 0x04; entries run from 0x0000 to 0x0004.
 */
public final class R$anim {

	public static final int alpha = 0x7f040000;

	public static final int alpha_back = 0x7f040001;

	public static final int rotate_indefinitely = 0x7f040002;

	public static final int translate = 0x7f040003;

	public static final int translate_back = 0x7f040004;

}
