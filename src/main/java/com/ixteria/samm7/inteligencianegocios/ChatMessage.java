/*
 * Holds one chat entry with a type, display text and a creation time. Ids come from a process-wide
 * AtomicLong starting at 1, so they stay unique even when messages are created on several threads.
 * Only text is mutable, so the adapter can rewrite a message in place.
 */
package com.ixteria.samm7.inteligencianegocios;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class ChatMessage {

    private static final AtomicLong IDS = new AtomicLong(1);

    public final long id;
    public final Type type;
    public String text;
    public final String time;

    public enum Type {
        USER,
        ASSISTANT,
        PROCESSING
    }

    private ChatMessage(Type type, String text) {
        this.id = IDS.getAndIncrement();
        this.type = type;
        // Null text becomes an empty string, so views never receive null.
        this.text = text == null ? "" : text;
        // Formatted once at creation as 24-hour time in the device locale, for example 14:05. It
        // is not refreshed when the text is updated later.
        this.time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public static ChatMessage user(String text) {
        return new ChatMessage(Type.USER, text);
    }

    public static ChatMessage assistant(String text) {
        return new ChatMessage(Type.ASSISTANT, text);
    }

    public static ChatMessage processing(String text) {
        return new ChatMessage(Type.PROCESSING, text);
    }
}
