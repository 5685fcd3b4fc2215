/*
 * Holds a folder code and name, shown as "folder - name".
 */
package com.caltetec.e_seller.ModelClasses;

public class Folder {

    public String folder;
    public String name;

    @Override
    public String toString(){
        return folder + " - " + name;
    }
}
