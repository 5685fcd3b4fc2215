/*
 * Callback contract that delivers a finished list of Contact objects.
 */
package com.caltetec.e_seller.activities;

import com.caltetec.e_seller.ModelClasses.Contact;

import java.util.ArrayList;

interface AsyncResponse {
    void processFinish(ArrayList<Contact> data);
}
