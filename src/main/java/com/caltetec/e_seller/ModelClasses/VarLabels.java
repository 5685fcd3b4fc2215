/*
 * Parses a variant article's label strings into vertical and horizontal lists of
 * VarLabelsAdapterItem. Each string starts with a title ended by char 255. It continues with
 * groups of three fields, dimension label, label and image name, each also ended by char 255. The
 * constructor takes off both titles, then parseWithImgs fills vItems and hItems and numbers
 * entries from 1. twoDimensions and vertImages follow from the result, and getVarArtName maps
 * 1-based positions back to labels.
 */
package com.caltetec.e_seller.ModelClasses;

import com.caltetec.e_seller.BuyDialog.VarLabelsAdapterItem;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VarLabels {
    public String itemsId;
    public String varLabelHorTitle;
    public String varLabelVerTitle;
    public String labelsHor;
    public String labelsVer;
    public ArrayList<VarLabelsAdapterItem> hItems = new ArrayList<>();
    public ArrayList<VarLabelsAdapterItem> vItems = new ArrayList<>();

    public boolean twoDimensions, vertImages=true;

    public VarLabels(String item_id, String hor_json, String vert_json){

        this.itemsId = item_id;
        this.labelsVer = vert_json;
        this.labelsHor = hor_json;

        try {
            // A missing char 255 makes substring throw; the catch then leaves the later titles
            // unset and twoDimensions false.
            this.varLabelHorTitle =  hor_json.substring(0,hor_json.indexOf((char)255));
            // The title is quoted so replaceFirst removes it as literal text.
            hor_json = hor_json.replaceFirst(Pattern.quote(this.varLabelHorTitle),"").replaceFirst(String.valueOf((char)255),"");

            this.varLabelVerTitle = vert_json.substring(0,vert_json.indexOf((char)255));
            vert_json = vert_json.replaceFirst(Pattern.quote(this.varLabelVerTitle),"").replaceFirst(String.valueOf((char)255),"");

            // Vertical is parsed first, so when both sides have images the horizontal pass sets
            // vertImages last and it ends false.
            parseWithImgs(vert_json,true);
            parseWithImgs(hor_json,false);



            // Both lists must be non-empty; a single filled list counts as one dimension.
            if(!hItems.isEmpty()&&!vItems.isEmpty()) {
                twoDimensions=true;
            }else {
                twoDimensions=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes json from the front, three fields per item. A field without its closing char 255
     * throws, and the empty catch ends parsing. Items added so far stay, and the incomplete one is
     * dropped.
     */
    public void parseWithImgs(String json,boolean isVert){
        try {
            int pos=1;
            while(!json.isEmpty()){
                VarLabelsAdapterItem item = new VarLabelsAdapterItem();
                item.dimensionLabel=json.substring(0,json.indexOf((char)255));
                // The label is the string's prefix, so replaceFirst with the quoted text removes
                // it from the front; an empty label matches at position 0 and removes nothing.
                json = json.replaceFirst(Pattern.quote(item.dimensionLabel),"").replaceFirst(String.valueOf((char)255),"");
                item.label=json.substring(0,json.indexOf((char)255));
                json = json.replaceFirst(Pattern.quote(item.label),"").replaceFirst(String.valueOf((char)255),"");
                String img = json.substring(0,json.indexOf((char)255));

                // Only names ending in .jpg, .gif or .png count as images, and anything else
                // becomes "noImg". vertImages starts true and is set to isVert for each image
                // found.
                if(img.endsWith(".jpg") || img.endsWith(".gif") || img.endsWith(".png")){
                    item.img= img;
                    vertImages=isVert;
                }else{
                    item.img="noImg";
                }

                json = json.replaceFirst(Pattern.quote(img),"").replaceFirst(String.valueOf((char)255),"");
                item.pos=pos;
                pos+=1;

                if(isVert){
                    vItems.add(item);
                }else{
                    hItems.add(item);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Positions are 1-based strings, as assigned by parseWithImgs. With vPos "2", hPos "1",
     * vertical labels S, M and horizontal label Red, the result is "M Red". With only one list
     * filled, its label alone is returned, and with neither, null. An unparsed position stays -1,
     * and each non-empty list must hold the index.
     */
    public String getVarArtName(String vPos, String hPos){
        int hPosInt = -1;
        int vPosInt = -1;

        try {
            vPosInt = Integer.parseInt(vPos)-1;
        }catch (Exception e){
        }

        try {
            hPosInt = Integer.parseInt(hPos)-1;
        }catch (Exception e){
        }

        String name = null;

        if(vItems!=null && !vItems.isEmpty()){
            name=vItems.get(vPosInt).label;
        }

        if(hItems!=null && !hItems.isEmpty()){
            if(name!=null && !name.isEmpty()) {
                name += " " + hItems.get(hPosInt).label;
            }else {
                name = hItems.get(hPosInt).label;
            }
        }

        return name;
    }
}
