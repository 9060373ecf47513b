/*
 * Serializable record of a past ride with public fields, nesting the driver and car details in
 * DriverInfo.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A finished ride, with its driver and car.
 */
public class HistoryRide implements Serializable {
    public DateValue rideTime;
    public DateValue time;
    public RouteTrip route;
    public Price[] price;
    public DriverInfo driverInfo;

    /**
     * Groups the car and driver data; each nested class is Serializable too, as serializing
     * HistoryRide needs.
     */
    public static class DriverInfo implements Serializable {
        public CarInfo car;
        public DriverData driver;
    }

    public static class CarInfo implements Serializable {
        public String name;
        public String plate;
        public String imageUrl;
    }

    public static class DriverData implements Serializable {
        public String name;
        public String photoUrl;
        public double rating;
    }
}
