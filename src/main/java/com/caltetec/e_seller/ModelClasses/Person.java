/*
 * Holds a signature and name, shown as "signature - name".
 */
package com.caltetec.e_seller.ModelClasses;

public class Person {

    public String signature;
    public String name;

    @Override
    public String toString(){
        return signature + " - " + name;
    }
}
