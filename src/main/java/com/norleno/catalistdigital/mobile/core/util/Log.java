package com.norleno.catalistdigital.mobile.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Logging class.
 * 
 *  Wraps android.util.Log, using reflection to avoid
 * dependencies and allow use outside the Android framework.
 * Falls back to System.err when android.util.Log is not available.
 * 
 */
public class Log  {

    private static volatile Log sharedInstance = null;
    private static ReentrantLock instanceLock= new ReentrantLock();
    private static final HashMap<String,String> levelNames = new LogLevelNames();
    private Class<android.util.Log> androidLog = null;

    /**
     * Loads android.util.Log through the class loader, if present.
     */
    private Log() {
        // When android.util.Log cannot be loaded, androidLog stays null and every message goes to
        // System.err.
        ClassLoader cl = Log.class.getClassLoader();
        try {
          this.androidLog =(Class<android.util.Log>)cl.loadClass("android.util.Log");
	}
	catch(ClassNotFoundException cnfe) {
            System.err.println("Can't load Android logging logging to System.err.");
	}
    }

    /**
     * Obtain the shared instance of the log class, creating it on
     * first use.
     */
    static public Log instance() {
	// The instance is created lazily. Checking again while holding the lock keeps threads that
	// both saw null from each constructing one.
	if(sharedInstance == null) {
		instanceLock.lock();
		if(sharedInstance == null) {
		    sharedInstance = new Log();
		}
		instanceLock.unlock();
	}
	return sharedInstance;
    }

    private void logReflective(String level, String name, String message) {
	boolean reflectionFailed = false;
	
	if(this.androidLog != null) {
	    try {
        // The level letter is the name of the static android.util.Log method taking (tag,
        // message). For a static method, the receiver passed to invoke is ignored.
        Method m = androidLog.getMethod(level, String.class, String.class);
        m.invoke(this.androidLog, name, message);
	    }
	    catch(Exception e) {
            // A reflection failure is reported on System.out, and the message itself still goes to
            // System.err below.
            System.out.println("LOG, " + e.getClass().getName() + " exception invoking log method '" + level + "': " + e.getMessage());
		reflectionFailed = true;
	    }
	}
	else {
	    reflectionFailed = true;
	}
	
	if(reflectionFailed) {
	    // Fallback line format: name:levelName:message.
	    System.err.println(name + ":" + levelNames.get(level) + ":" + message);
	}
    }

    /** Method for logging at DEBUG log level. */
    static public void d(String name, String message) {
	Log.instance().logReflective("d",name,message);
    }

    /** Method for logging at WARN log level. */
    static public void w(String name, String message) {
	Log.instance().logReflective("w",name,message);
    }

    /** Method for logging at INFO log level. */
    static public void i(String name, String message) {
	Log.instance().logReflective("i",name,message);
    }

    /** Method for logging at VERBOSE log level. */
    static public void v(String name, String message) {
	Log.instance().logReflective("v",name,message);
    }

    /** Method for logging at ERROR log level. */
    static public void e(String name, String message) {
	Log.instance().logReflective("e",name,message);
    }

    /**
     * Method for logging an exception (with a backtrace) to
     * the ERROR log level.
     */
    static public void e(String name, String message ,Exception e) {
      Log lInst = Log.instance();
      String nl = System.getProperty("line.separator");
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);

      // The stack trace is folded into the message text so that both the Android path and the
      // System.err path carry it.
      e.printStackTrace(pw);

      message += nl + sw.toString();

      lInst.logReflective("e",name,message);
    }

}
