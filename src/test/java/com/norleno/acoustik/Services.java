package com.norleno.acoustik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.norleno.acoustik.audio.PlaybackService;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.tasks.ContentRetrievalService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric records started and bound services but runs none: this creates the app's services,
 * hands their binders to bindService and passes each started intent on, as Android would.
 */
public final class Services {

	private static final Class<?>[] SERVICES = { PlaybackService.class, AudioDownloadService.class,
			ContentRetrievalService.class };
	private static Map<String, ServiceController<? extends Service>> live = new HashMap<>();
	private static int startId;

	private Services() {
	}

	/** Creates the services and registers their binders; call once per test, before the screens. */
	@SuppressWarnings("unchecked")
	public static void start() {
		Application app = RuntimeEnvironment.getApplication();
		live = new HashMap<>();
		for (Class<?> type : SERVICES) {
			ServiceController<? extends Service> controller = Robolectric.buildService((Class<? extends Service>) type).create();
			live.put(type.getName(), controller);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
					new ComponentName(app, type), controller.get().onBind(new Intent(app, type)));
		}
	}

	/** Passes every intent started since the last call to its service. */
	public static void pump() {
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			ServiceController<? extends Service> controller = next.getComponent() == null ? null
					: live.get(next.getComponent().getClassName());
			if (controller != null) {
				controller.get().onStartCommand(new Intent(next), 0, ++startId);
			}
		}
	}

	public static <T extends Service> T get(Class<T> type) {
		return type.cast(live.get(type.getName()).get());
	}
}
