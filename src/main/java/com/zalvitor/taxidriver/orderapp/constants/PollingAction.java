/*
 * Turns the action name sent by the server into a constant, keeping unknown names distinct from a
 * missing one.
 */
package com.zalvitor.taxidriver.orderapp.constants;

/**
 * The next step that the server asks the app to take.
 */
public enum PollingAction {
    START, MESSAGE, GET_USER_DATA, REGISTER_USER, START_POLLING, SHOW_PREORDERS, NOTHING, RESTART, UNKNOWN;

    /**
     * Null stays null; a name this app does not know is UNKNOWN.
     */
    public static PollingAction fromName(String name) {
        if (name == null) {
            return null;
        }
        try {
            // valueOf is case-sensitive, so "start" gives UNKNOWN.
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}
