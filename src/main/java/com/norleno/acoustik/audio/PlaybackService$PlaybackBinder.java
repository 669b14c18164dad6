package com.norleno.acoustik.audio;

import android.os.Binder;

/**
 * Returned by onBind. A bound client gets the service object itself and calls its public methods.
 */
public class PlaybackService$PlaybackBinder extends Binder {
    final PlaybackService service;

    public PlaybackService$PlaybackBinder(PlaybackService service) {
        this.service = service;
    }

    public PlaybackService getService() {
        return service;
    }
}
