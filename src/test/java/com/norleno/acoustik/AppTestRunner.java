package com.norleno.acoustik;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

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
		// Robolectric reuses a sandbox whose configuration is equal without comparing the packages not
		// to acquire: naming a class too keeps this sandbox apart from the default runner's.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
