/*
 * Holds one article: codes, flags, prices with and without VAT, images, stock and variant data.
 * setImgUrl builds an absolute image URL from the server name and a size path that depends on the
 * server version, and getImgName strips that prefix again. categoryRefs is a list of refs
 * separated by char 7, kept by addCatRef and checked by isPartOfCat. The variant checks build on
 * each other: isVarArt reads varArt, isBaseItem also requires an empty dim1, and isEndDimVarArt
 * also looks up VarLabels through the database. shouldBeUpdated reports data older than twenty
 * minutes.
 */
package com.caltetec.e_seller.ModelClasses;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.ApplicationDb;
import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class Item {


    public String iId;
    public String date;

    public String artCode;
    public String accessories;

    public boolean checkPackage;
    public boolean saleArt;
    public boolean buyArt;

    public int searchId;

    public int pyArtCat;
    public String categoryRefs;
    public String crossItems;
    public String firstImgText;
    /**
     * firstImgUrl, secondImg and thirdImg default to "", while the other image fields start null.
     */
    public String firstImgUrl = "";
    public String firstImgUUID;
    public String secondImg = "";
    public String secondImgUUID;
    public String secondImgText;
    public String thirdImg = "";
    public String thirdImgText;
    public String thirdImgUUID;

    public double basePriceExVAT;
    public double basePriceInVAT;
    public int buyDec;
    public String checkBalance;
    public int defQuant;
    public String txtCrossGen;
    public String eanCode;
    public String urlImg;
    public String delivTime;
    public String imageUuid;
    public String rowText;
    public String nextDelivery;
    public double priceExVAT;
    public double priceInVAT;
    public double saleAmount=0;
    public double saleAmountVat=0;
    public double saleProcent=0;
    public boolean showStatus;
    public String stockBalance;
    public double minInCart=0;
    public double maxInCart=0;
    public int numOfRatings;
    public int getArticle;
    public boolean textInput=false;
    public String textInputTitle="";
    public String title;
    public ArrayList<ItemInfo> itemInfo;
    public String varArt;
    public String varArts="";
    public VarArt chosenVarArt;
    /**
     * Starts empty, so callers can loop over it without a null check.
     */
    public ArrayList<ScaledPrice> scaledPrices=new ArrayList<>();
    public String dim1="";
    public String SEOKeyWords;
    public String SEODesc;

    public String itemInfoImg;
    public boolean orderingArt;

    public String basetitle;

    /**
     * Stores serverName, then the size path, then img_url; a null or blank img_url sets urlImg to
     * "" instead.
     */
    public void setImgUrl(String img_url){
        if(img_url!=null && !img_url.trim().isEmpty()) {
            String imgType = AplicationInfo.getContext().getString(R.string.img_url_medium);
            // Versions at or above 4.14 use the large path; a version of 4.13 keeps the medium
            // one.
            if (AplicationInfo.getInstance().getPyramidVersion() >= 4.14) {
                imgType = AplicationInfo.getContext().getString(R.string.img_url_large_414);
            }

            this.urlImg = ((AplicationInfo) AplicationInfo.getContext()).getUserSettings().serverName + imgType + img_url;
        }else{
            urlImg="";
        }
    }

    /**
     * Reverses setImgUrl by removing the same serverName plus size path, chosen by the same
     * version rule; if the prefix doesn't match, urlImg comes back whole.
     */
    public String getImgName(){
        String imgType = AplicationInfo.getContext().getString(R.string.img_url_medium);
        if (AplicationInfo.getInstance().getPyramidVersion()>=4.14){
            imgType = AplicationInfo.getContext().getString(R.string.img_url_large_414);
        }

        // replace removes every occurrence of the prefix, not only a leading one; a null urlImg
        // skips this branch and returns null.
        if(urlImg!=null && this.urlImg.contains(((AplicationInfo) AplicationInfo.getContext()).getUserSettings().serverName + imgType)){
            return this.urlImg.replace(((AplicationInfo) AplicationInfo.getContext()).getUserSettings().serverName + imgType, "");
        }else{
            return this.urlImg;
        }
    }

    /**
     * Overloads equals, so collections keep using Object.equals. Strings are compared by calling
     * equals on this item's values, so those must be non-null here, and doubles must match
     * exactly. iId, date, dim1, varArts, scaledPrices and the SEO fields are not compared.
     */
    public boolean equals(Item i){
        if(this.buyArt != i.buyArt)return false;
        if(this.checkPackage != i.checkPackage)return false;
        if(this.saleArt != i.saleArt)return false;
        if(this.showStatus != i.showStatus)return false;
        if(this.textInput!=i.textInput)return false;
        if(!this.accessories.equals(i.accessories))return false;
        if(this.pyArtCat!=i.pyArtCat)return false;
        if(!this.artCode.equals(i.artCode))return false;
        if(this.basePriceExVAT!=i.basePriceExVAT)return false;
        if(this.basePriceInVAT!=i.basePriceInVAT)return false;
        if(this.buyDec!=i.buyDec)return false;
        if(!this.checkBalance.equals(i.checkBalance))return false;
        if(!this.crossItems.equals(i.crossItems))return false;
        if(this.defQuant!=i.defQuant)return false;
        if(!this.firstImgText.equals(i.firstImgText))return false;
        if(!this.firstImgUrl.equals(i.firstImgUrl))return false;
        if(!this.firstImgUUID.equals(i.firstImgUUID))return false;
        if(this.getArticle!=i.getArticle)return false;
        if(!this.categoryRefs.equals(i.categoryRefs))return false;
        if(!this.imageUuid.equals(i.imageUuid))return false;
        if(this.maxInCart!=i.maxInCart)return false;
        if(this.minInCart!=i.minInCart)return false;
        if(!this.nextDelivery.equals(i.nextDelivery))return false;
        if(this.numOfRatings!=i.numOfRatings)return false;
        if(this.priceExVAT!=i.priceExVAT)return false;
        if(this.priceInVAT!=i.priceInVAT)return false;
        if(!this.rowText.equals(i.rowText))return false;
        if(this.saleAmount!=i.saleAmount)return false;
        if(this.saleAmountVat!=i.saleAmountVat)return false;
        if(this.saleProcent!=i.saleProcent)return false;
        if(!this.secondImg.equals(i.secondImg))return false;
        if(!this.secondImgText.equals(i.secondImgText))return false;
        if(!this.secondImgUUID.equals(i.secondImgUUID))return false;
        if(!this.stockBalance.equals(i.stockBalance))return false;
        if(!this.thirdImg.equals(i.thirdImg))return false;
        if(!this.thirdImgText.equals(i.thirdImgText))return false;
        if(!this.thirdImgUUID.equals(i.thirdImgUUID))return false;
        if(!this.title.equals(i.title))return false;
        if(!this.txtCrossGen.equals(i.txtCrossGen))return false;
        if(!this.urlImg.equals(i.urlImg))return false;
        if(!this.varArt.equals(i.varArt))return false;
        return true;
    }

    /**
     * Returns true for every item, whatever its fields hold.
     */
    public boolean canBeBought(){
        return true;
    }


    /**
     * Both base prices must exceed the current prices; base 100 ex VAT and 125 in VAT against 80
     * and 100 counts as discounted, while a drop ex VAT alone does not.
     */
    public boolean isDiscounted(){
        return basePriceExVAT>priceExVAT&&basePriceInVAT>priceInVAT;
    }

    /**
     * Returns true when date is more than twenty minutes old, and also when date is missing or
     * fails to parse, because the catch branch returns true.
     */
    public boolean shouldBeUpdated(){
        try {
            Calendar calendarNowObject = Calendar.getInstance();
            Date d1 = AplicationInfo.dateFormat.parse(date);

            long diff = calendarNowObject.getTime().getTime()-d1.getTime();
            int diffMinutes = 20;

            // The limit is 1000*60*20 = 1,200,000 ms; a 25-minute-old date gives 1,500,000 and
            // true, while exactly 20 minutes gives false.
            if(diff>1000*60*diffMinutes){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * The match ignores case, so "TRUE" counts; null or any other text gives false.
     */
    public boolean isVarArt(){
        if(varArt!=null&&varArt.equalsIgnoreCase("true")){
            return true;
        }else {
            return  false;
        }
    }

    /**
     * A variant with no dim1 value is the base item; any variant with dim1 set is not.
     */
    public boolean isBaseItem(){
        if(isVarArt()&&(dim1==null||dim1.isEmpty())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * True only for a non-base variant whose VarLabels exist and have one dimension; a null lookup
     * result or two dimensions gives false.
     */
    public boolean isEndDimVarArt(ApplicationDb db){
        if(isVarArt()&&!isBaseItem()){
            VarLabels varLabels = db.getVarLabelsWithId(artCode);
            if(varLabels!=null && !varLabels.twoDimensions){
                return true;
            }else {
                return false;
            }
        }else{
            return  false;
        }
    }

    public ArrayList<VarArt> getVarArts(){
        ArrayList<VarArt> varArtArrayList = new ArrayList<>();
        for(String varArtLine : varArt.split(String.valueOf((char)7))){

        }
        return varArtArrayList;
    }

    /**
     * Appends char 7 and then ref, skipping null, empty or already present refs; "A" plus "B"
     * gives "A", char 7, "B", and adding "A" again changes nothing. categoryRefs must be non-null,
     * because isPartOfCat splits it first.
     */
    public void addCatRef(String ref){
        if(ref!=null && !ref.isEmpty() && !isPartOfCat(ref)){
            categoryRefs+= String.valueOf((char)7) + ref;
        }
    }

    /**
     * Splits on char 7 and checks every piece for an exact match; an empty categoryRefs yields one
     * empty piece, which matches only an empty ref.
     */
    public boolean isPartOfCat(String ref){
        boolean bool = false;
        for(String c : this.categoryRefs.split(String.valueOf((char)7))){
            if(Objects.equals(c,ref)){
                bool=true;
            }
        }
        return bool;
    }
}
