/*
 * Pairs a class with a Bundle so both travel as one value; neither field is checked for null.
 */
package com.norleno.acoustik;

import android.os.Bundle;

/**
 * Holds a class and its extras. The references are final, but the Bundle is not.
 */
public final class FragmentTarget {
	public final Class<?> targetClass;
	public final Bundle extras;

	public FragmentTarget(final Class<?> targetClass, final Bundle extras) {
		this.targetClass = targetClass;
		this.extras = extras;
	}
}
