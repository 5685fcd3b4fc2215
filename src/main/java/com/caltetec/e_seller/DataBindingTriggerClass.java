/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.caltetec.e_seller;

public class DataBindingTriggerClass {
}
