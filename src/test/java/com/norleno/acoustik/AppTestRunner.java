/*
 * Adjusts Robolectric's sandbox in two ways: the class-loader configuration keeps one package out
 * of instrumentation, and every test begins by clearing the database helper's static singleton
 * through reflection. Robolectric calls createClassLoaderConfig when it picks a sandbox for a test
 * method. It calls beforeTest once per test inside that sandbox, so the reset runs on the
 * sandbox's copy of the app classes.
 */
package com.norleno.acoustik;

import com.norleno.acoustik.db.AcoustikDatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner that leaves org.apache.http to the class path, where httpclient 4.5 stands
 * ahead of android-all's older copies of those classes (HTTPS through DefaultHttpClient needs it).
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The class entry changes nothing more, but InstrumentationConfiguration.equals ignores
		// packages not acquired: without it this runner shares the sandbox of a plain
		// RobolectricTestRunner created first, where android-all's org.apache.http wins.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}

	/**
	 * The app keeps its database helper in a static field, one per process on Android; the tests
	 * of a sandbox share the statics, so each test (a new app) starts without the last one's.
	 */
	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// The field must be looked up on the sandbox's bootstrapped class. The test's own
		// AcoustikDatabaseHelper is a different Class object from the one the app code loads
		// inside the sandbox, so resetting it would leave the app's field untouched.
		Field helper = sandbox.bootstrappedClass(AcoustikDatabaseHelper.class).getDeclaredField("instance");
		helper.setAccessible(true);
		// The target is null because the field is static. Clearing it before the super call means
		// the field is already empty when Robolectric prepares this test's application.
		helper.set(null, null);
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
