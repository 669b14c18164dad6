package com.norleno.acoustik;

public final class R {
}
