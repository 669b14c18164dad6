/*
 * Checks two start-up paths: launching the splash screen with no local data leads to the Welcome
 * screen with its continue button shown, and a database created at one helper version still holds
 * its content row after it is reopened at the next version.
 */
package com.norleno.acoustik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.norleno.acoustik.db.AcoustikDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * J1: the app starts as Android starts it and, with nothing cached, shows Welcome. AppTestRunner, as
 * every test: Robolectric shares one sandbox between runners whose configurations differ only in the
 * packages left to the class path, and a first test under the plain runner breaks HTTPS for the rest.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensWelcomeWhenNothingIsCached() throws Exception {
		// Fails early if the runner did not create the app's own Application class, which the
		// splash launch below runs under.
		assertTrue(RuntimeEnvironment.getApplication() instanceof Acoustik);
		// setup() drives the splash through create, start and resume; Screens.awaitNextStarted
		// then gives it up to 5 seconds to start the next screen.
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = Screens.awaitNextStarted(5000);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		// Screens.open launches the caught intent, so the Welcome screen's views can be read.
		Activity welcome = Screens.open(next);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.continueButton).getVisibility());
	}

	/** A later database version keeps the titles of a database that the current onCreate made. */
	@Test
	public void upgradeKeepsTheTitlesOfTheCurrentLayout() {
		Context app = RuntimeEnvironment.getApplication();
		// Version 6 runs the helper's onCreate on a fresh database named upgrade, and the row is
		// inserted with the columns that layout has.
		SQLiteDatabase db = new AcoustikDatabaseHelper(app, "upgrade", 6).getWritableDatabase();
		db.execSQL("insert into content (content_id, title, download_state, library_isbn) values ('1001', 'The Lighthouse Keeper', 'DOWNLOADED', '9790000001001')");
		db.close();
		// Opening the same database at version 7 makes SQLiteOpenHelper run onUpgrade from 6 to 7
		// before the query runs.
		Cursor row = new AcoustikDatabaseHelper(app, "upgrade", 7).getWritableDatabase()
				.rawQuery("select title, download_state, library_isbn from content", null);
		assertTrue(row.moveToFirst());
		// The three columns are joined with spaces, so one failed assertion shows all of them when
		// any one was lost.
		assertEquals("The Lighthouse Keeper DOWNLOADED 9790000001001", row.getString(0) + " " + row.getString(1) + " " + row.getString(2));
	}
}
