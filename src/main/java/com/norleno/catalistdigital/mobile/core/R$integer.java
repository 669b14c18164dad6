package com.norleno.catalistdigital.mobile.core;

/**
 * The fields are ids of integer resources, not the integers themselves. The actual numbers are
 * read through getResources().getInteger(id).
 */
public final class R$integer {
    public static int abs__max_action_buttons = 2131361792;
    public static int ga_dispatchPeriod = 2131361793;
    public static int ga_sessionTimeout = 2131361794;
}
