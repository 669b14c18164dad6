/*
 * Kinds of service error; onError sends the Playback ordinal as EXTRA_ERROR.
 */
package com.norleno.acoustik.audio;

public enum PlaybackService$PLAYBACK_SERVICE_ERROR {
    Connection,
    Playback
}
