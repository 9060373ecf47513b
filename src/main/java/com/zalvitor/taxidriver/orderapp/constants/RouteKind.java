/*
 * Marks whether a point is the start or the end of a route.
 */
package com.zalvitor.taxidriver.orderapp.constants;

public enum RouteKind {
    R_START, R_END
}
