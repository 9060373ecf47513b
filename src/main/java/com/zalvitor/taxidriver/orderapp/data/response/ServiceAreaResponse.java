/*
 * Response body carrying the array of service areas, in addition to RequestBody.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.ServiceArea;

public class ServiceAreaResponse extends RequestBody {
    public ServiceArea[] areas;
}
