/*
 * Holds one calendar entry as an id, a title, a note and a timestamp. The fields are set once in
 * the constructor, and only the id, title and timestamp can be read back.
 */
package com.drabelix.kioknote.adapters;

public class CalendarEvent {
    private long eventId;
    private String title;
    private String note;
    private long timestamp;

    public CalendarEvent(long eventId, String title, String note, long timestamp) {
        this.eventId = eventId;
        this.title = title;
        this.note = note;
        this.timestamp = timestamp;
    }

    public long getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
