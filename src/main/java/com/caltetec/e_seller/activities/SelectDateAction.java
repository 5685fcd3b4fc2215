/*
 * Callback contract that passes a date, as a string, to its receiver.
 */
package com.caltetec.e_seller.activities;

interface SelectDateAction {
    void simpleDate(String date);
}
