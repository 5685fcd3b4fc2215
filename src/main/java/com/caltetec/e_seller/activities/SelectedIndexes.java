/*
 * Plain holder of public int selection positions, each starting at zero, Java's default for int.
 */
package com.caltetec.e_seller.activities;

public class SelectedIndexes {
    public int showAsIndexCal, folderCalIndex, subfolderCalIndex, receiverMsgIndex, folderMsgIndex, subfolderMsgIndex;
    public int workgroupIndex, workgroupMsgIndex, workgroupCalIndex;
    public int priorityIndex;
    public int folderIndex, subfolderIndex;
    public int contactIndex;
}
