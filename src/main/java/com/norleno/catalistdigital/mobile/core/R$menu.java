package com.norleno.catalistdigital.mobile.core;

/**
 * The ids name menu resources, which are inflated into an options menu by a menu inflater. The
 * item ids inside those menus live in R$id, not here.
 */
public final class R$menu {
    public static int actions = 2131492864;
    public static int bookmark = 2131492865;
}
