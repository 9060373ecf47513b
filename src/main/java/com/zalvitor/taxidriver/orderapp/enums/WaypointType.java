/*
 * Classifies a map waypoint by its origin and role.
 */
package com.zalvitor.taxidriver.orderapp.enums;

/**
 * P_ types are pickup points from the server (valid or restricted); R_ types mark a route's start
 * and end.
 */
public enum WaypointType {
    P_VALID, P_RESTRICTED, R_START, R_END
}
