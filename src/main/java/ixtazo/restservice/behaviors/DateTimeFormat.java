package ixtazo.restservice.behaviors;

/**
 * The text formats of dates in REST messages.
 */
public enum DateTimeFormat {
    ISO
}
