/*
 * Bundles a string key, a class and a Bundle into one value. The key is private, while the class
 * and extras are public fields that callers read directly.
 */
package com.norleno.acoustik;

import android.os.Bundle;

/**
 * Holds a fragment class and its extras, together with a key.
 */
public final class KeyedFragmentTarget {
	private final String key;
	public final Class<?> targetClass;
	public final Bundle extras;

	/**
	 * Same fields as FragmentTarget, plus a key. None of them is checked for null.
	 */
	public KeyedFragmentTarget(final String key, final Class<?> targetClass,
			final Bundle extras) {
		this.key = key;
		this.targetClass = targetClass;
		this.extras = extras;
	}
}
