package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

/**
 * The order being booked from outside the pickup map.
 */
public class PaymentOptionsDao extends DropoffController {
}
