/*
 * Holds a subfolder name and its folder, shown as "folder - name".
 */
package com.caltetec.e_seller.ModelClasses;

public class Subfolder {

    public String name;
    public String folder;

    @Override
    public String toString(){
        return folder + " - " + name;
    }
}
