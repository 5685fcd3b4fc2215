/*
 * Bundles an activity code with lists of persons, folders and subfolders.
 */
package com.caltetec.e_seller.ModelClasses;

import java.util.ArrayList;

public class InitActivityResult {

    public String activityCode;
    public ArrayList<Person> personList;
    public ArrayList<Folder> folderList;
    public ArrayList<Subfolder> subfolderList;

}
