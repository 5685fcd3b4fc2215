/*
 * Describes one translation entry: id, name, file name, code and active flag.
 */
package com.caltetec.e_seller.ModelClasses;

public class Translations {
    public int id;
    public String name;
    public String fileName;
    public String code;
    public boolean active;
}
