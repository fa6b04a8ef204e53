package com.garvabex.data_track;

/**
 * Kind of a recorded event: a tracked business event, a page view or a click.
 */
public enum EventType {
    TRACK,
    TRACK_BROWSE,
    TRACK_CLICK
}
