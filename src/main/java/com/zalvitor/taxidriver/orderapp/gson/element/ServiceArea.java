/*
 * Describes a dispatch service point read from JSON.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * A service point of the dispatch.
 */
public class ServiceArea {
    public String name;
    public MapPoint location;
}
