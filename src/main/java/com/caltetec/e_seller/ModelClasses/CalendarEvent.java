/*
 * Plain string holder for one calendar event: title, start and end date and time, creator,
 * registration date and time, and showAs.
 */
package com.caltetec.e_seller.ModelClasses;

public class CalendarEvent {
    public String id;

    public String title;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;
    public String createdBy;
    public String registrationDate;
    public String registrationTime;
    public String showAs;
}
