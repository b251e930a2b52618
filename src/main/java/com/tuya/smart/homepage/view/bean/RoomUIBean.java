/*
 * An immutable key for a room page, whose equality uses the id and the text of the name.
 */
package com.tuya.smart.homepage.view.bean;

import java.util.Objects;

/**
 * One page of the device list: a room, or -1 (all devices) and -2 (devices in rooms or shared).
 */
public class RoomUIBean {
    private final long id;
    private final CharSequence name;

    public RoomUIBean(long id, CharSequence name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the name as a String, so a styled name and plain text with the same characters
        // are equal. hashCode uses the same two values, so beans that are equal hash alike.
        return o instanceof RoomUIBean && ((RoomUIBean) o).id == id
                && Objects.equals(String.valueOf(((RoomUIBean) o).name), String.valueOf(name));
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, String.valueOf(name));
    }
}
