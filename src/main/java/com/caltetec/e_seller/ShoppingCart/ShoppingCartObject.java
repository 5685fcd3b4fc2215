package com.caltetec.e_seller.ShoppingCart;

import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

/**
 * Holds one shopping cart: its rows plus the order header fields. A row's lockedRowId of null or
 * "-" means unlocked, any other value means a locked row keyed by that id.
 */
public class ShoppingCartObject {
    public ArrayList<ShoppingCartItem> shoppingCartItems = new ArrayList<ShoppingCartItem>();
    public String message;
    public String orgNbr;
    public String ownOrderNbr;
    public String date;
    public String name;
    public String comment;
    public String customerName;
    public String contactName;
    public String customer;

    public String contact;
    public String wishedDelDate;
    public String currency;

    public String cartId;
    public ShoppingCartInfo shoppingCartInfo = new ShoppingCartInfo();
    public String tabUser;
    public boolean done;

    public ShoppingCartObject(){
        done = false;
        currency = "";
        // Every new cart gets a random id, and removeView in the list adapter matches carts by
        // this id.
        this.cartId = UUID.randomUUID().toString();
    }
    /**
     * Gives the cart a fresh random id, so the cart no longer matches anything keyed by the old
     * one.
     */
    public void uppdateId(){
        this.cartId = UUID.randomUUID().toString();
    }

    public ArrayList<ShoppingCartItem> getItemsFromCart(){
        return shoppingCartItems;
    }

    //here we add the item to the shoppingcart, if its already in the cart with the same lockedRowId that row is updated
    public int addItemToCart(ShoppingCartItem shoppingCartItem, int itemQnty) {

        //update the row with the same artCode and lockedRowId
        for (int i = 0; i < shoppingCartItems.size(); i++) {
            // A row is matched on artCode here, while most other methods match on itemId.
            if (shoppingCartItems.get(i).artCode.equals(shoppingCartItem.artCode)) {
                // Only an exact lockedRowId match updates an existing row. A null lockedRowId
                // never matches, so such an item is always appended as a new row.
                if(shoppingCartItem.lockedRowId!=null && shoppingCartItem.lockedRowId.equals(shoppingCartItems.get(i).lockedRowId)) {
                    // With itemQnty other than -1, the old amounts are saved as lastAddedAmount
                    // and lastAddedAmountVat so undoAddToCart can restore them. With -1,
                    // lastAddedQnty becomes the whole row quantity and the saved amounts are left
                    // unchanged.
                    if(itemQnty != -1) {
                        shoppingCartItems.get(i).lastAddedQnty = itemQnty;
                        shoppingCartItems.get(i).itemQnty = shoppingCartItem.itemQnty;
                        shoppingCartItems.get(i).lastAddedAmount = shoppingCartItems.get(i).amount;
                        shoppingCartItems.get(i).lastAddedAmountVat = shoppingCartItems.get(i).amountVat;
                        shoppingCartItems.get(i).amount = shoppingCartItem.amount;
                        shoppingCartItems.get(i).amountVat = shoppingCartItem.amountVat;
                        shoppingCartItems.get(i).artTextInput = shoppingCartItem.artTextInput;
                    }else{
                        shoppingCartItems.get(i).itemQnty = shoppingCartItem.itemQnty;
                        shoppingCartItems.get(i).lastAddedQnty = shoppingCartItem.itemQnty;
                        shoppingCartItems.get(i).amount = shoppingCartItem.amount;
                        shoppingCartItems.get(i).amountVat = shoppingCartItem.amountVat;
                        shoppingCartItems.get(i).artTextInput = shoppingCartItem.artTextInput;
                    }
                    shoppingCartItems.get(i).costTot = shoppingCartItem.costTot;
                    // The return value is the quantity an undo would subtract, for example 3 if
                    // itemQnty was 3.
                    return shoppingCartItems.get(i).lastAddedQnty;
                }
            }
        }
        // For a new row and itemQnty -1, lastAddedQnty keeps whatever value the caller set.
        if(itemQnty != -1) shoppingCartItem.lastAddedQnty = shoppingCartItem.itemQnty;
        shoppingCartItems.add(shoppingCartItem);
        return shoppingCartItem.lastAddedQnty;
    }

    //this method will remove last added qnty of item in shoppingcart
    public void undoAddToCart(String itemId, String lockedRowId){
        for(int i = 0 ; i < shoppingCartItems.size(); i++) {
            if (shoppingCartItems.get(i).artCode.equals(itemId)) {
                // Unlocked rows (null lockedRowId) can never be undone through this method.
                if(shoppingCartItems.get(i).lockedRowId!=null && shoppingCartItems.get(i).lockedRowId.equals(lockedRowId)) {
                    //lastAddedQnty is set in method addItemToCart
                    shoppingCartItems.get(i).itemQnty = shoppingCartItems.get(i).itemQnty - shoppingCartItems.get(i).lastAddedQnty;
                    // For example, itemQnty 5 minus lastAddedQnty 5 gives 0, so the whole row is
                    // removed. If itemQnty stays at 1 or more, the amounts roll back to their
                    // values before the last add.
                    if (shoppingCartItems.get(i).itemQnty < 1) {
                        deleteItem(shoppingCartItems.get(i));
                    }else{
                        shoppingCartItems.get(i).amount = shoppingCartItems.get(i).lastAddedAmount;
                        shoppingCartItems.get(i).amountVat = shoppingCartItems.get(i).lastAddedAmountVat;
                    }
                    // Stops after the first matching row, which also avoids going on looping over
                    // a list that deleteItem may just have shortened.
                    break;
                }
            }
        }
    }

    public void giftItem() {
    }

    //updates the amounts of the row with the same artCode and lockedRowId and marks it as updated
    public void changeCartMethod(ShoppingCartItem shoppingCartItem){
        for(int i = 0 ; i < shoppingCartItems.size(); i++) {
            //it will change the row for the item
            if (shoppingCartItems.get(i).artCode.equals(shoppingCartItem.artCode)) {
                // This marks the row with isUpdated so that a later changeCartControll keeps it.
                if(shoppingCartItems.get(i).lockedRowId != null && shoppingCartItems.get(i).lockedRowId.equals(shoppingCartItem.lockedRowId)) {
                    shoppingCartItems.get(i).amount = shoppingCartItem.amount;
                    shoppingCartItems.get(i).amountVat = shoppingCartItem.amountVat;
                    shoppingCartItems.get(i).costTot = shoppingCartItem.costTot;
                    shoppingCartItems.get(i).isUpdated = true;
                    break;
                }
            }
        }
    }

    //will remove every item that has not been changed and update so the changed one has isUpdated false
    public void changeCartControll(){
        // Rows are collected first and removed afterwards, because removing while iterating with
        // for-each would throw ConcurrentModificationException.
        ArrayList<ShoppingCartItem> scoToCheck = new ArrayList<ShoppingCartItem>();
        for(ShoppingCartItem sco : shoppingCartItems){
            // Every row not marked by changeCartMethod since the last call is dropped, and the
            // flag is cleared on the kept rows so the next round starts fresh.
            if(!sco.isUpdated){
                scoToCheck.add(sco);
            }else{
                sco.isUpdated = false;
            }
        }
        shoppingCartItems.removeAll(scoToCheck);
    }

    //this will return the amount of rows that is this item in the cart
    public int getAmountOfRowsOfItemInCart(ShoppingCartItem sci){
        int amountOfRows = 0;
        for(ShoppingCartItem sco : shoppingCartItems){
            if(Objects.equals(sci.itemId, sco.itemId)){
                amountOfRows++;
            }
        }
        return amountOfRows;
    }

    //this will return the amount of rows that is this item in the cart
    public int getAmountOfRowsOfItemInCart(Item item, VarArt varArt){
        // A variant's artNumber takes precedence over the item's artCode as the row itemId.
        String itemId = varArt != null ? varArt.artNumber : item.artCode;
        int amountOfRows = 0;
        for(ShoppingCartItem sco : shoppingCartItems){
            if(Objects.equals(itemId, sco.itemId)){
                amountOfRows++;
            }
        }
        return amountOfRows;
    }

    //update the shoppingCartItem that has no lockRowId with a new lockRowId
    public void lockRowInCart(ShoppingCartItem shoppingCartItem){
        // A row that already has a real lock keeps it. Only a null or "-" lockedRowId gets a new
        // random one.
        if(!(shoppingCartItem.lockedRowId != null && !shoppingCartItem.lockedRowId.equals("-"))){
            shoppingCartItem.lockedRowId = UUID.randomUUID().toString();
        }
    }

    //update the shoppingCartItem to have no lockRowId and also return the item
    public ShoppingCartItem unLockRowInCart(ShoppingCartItem shoppingCartItem){
        // This is true only if an unlocked row with the same itemId exists, so getSCItem below
        // finds a "-" row. A row whose lockedRowId is null passes this check but does not match
        // "-", and getSCItem then returns null.
        if(isInCart(shoppingCartItem ,false)) {
            ShoppingCartItem shoppingCartItem1WithNoLock = getSCItem(shoppingCartItem.itemId, "-");
            // The unlocked row's quantity is merged into this row, for example 2 + 3 = 5, and this
            // row becomes the unlocked one. The row it was merged from is not removed here.
            shoppingCartItem.itemQnty = shoppingCartItem1WithNoLock.itemQnty + shoppingCartItem.itemQnty;
            shoppingCartItem.lockedRowId = "-";
            return shoppingCartItem;
        }else {
            shoppingCartItem.lockedRowId = "-";
            return null;
        }
    }

    //this method will change the price of a shoppingcartitem in the shoppingcart
    public void customPriceOnItem(String itemId, double cost, double costVat, int costId) {
        for (int i = 0; i < shoppingCartItems.size(); i++) {
            // Every row with this itemId gets the custom price, whether it is locked or not.
            if (shoppingCartItems.get(i).itemId.equals(itemId)) {
                shoppingCartItems.get(i).ownItemPrice = cost;
                shoppingCartItems.get(i).ownItemPriceVat = costVat;
                shoppingCartItems.get(i).ownItemPriceType = costId;
            }
        }
    }

    //this will delete the rows from the cart that have this itemId and lockedRowId
    public String deleteItem(ShoppingCartItem shoppingCartItem){
        if(shoppingCartItem == null) return "";
        for(int i = 0 ; i < shoppingCartItems.size(); i++) {
            // remove(i) shifts the next row into index i, so i is stepped back to check that row
            // too.
            if (shoppingCartItems.get(i).itemId.equals(shoppingCartItem.itemId)) {
                if(shoppingCartItems.get(i).lockedRowId != null && shoppingCartItems.get(i).lockedRowId.equals(shoppingCartItem.lockedRowId)) {
                    shoppingCartItems.remove(i);
                    i--;
                }
            }
        }
        return "";
    }

    //this will delete a row from the cart that has this itemId with the same rowId and also return the itemId
    public String deleteItem(Item item, VarArt varArt, String lockedRowId){
        String itemId = varArt != null ? varArt.artNumber : item.artCode;
        for(int i = 0 ; i < shoppingCartItems.size(); i++) {
            if (shoppingCartItems.get(i).itemId.equals(itemId)) {
                if(shoppingCartItems.get(i).lockedRowId != null && shoppingCartItems.get(i).lockedRowId.equals(lockedRowId)) {
                    shoppingCartItems.remove(i);
                    return itemId;
                }
            }
        }
        return "";
    }

    //this will return a row from the cart that has this item
    public ShoppingCartItem getSCItem(Item item, VarArt varArt, String lockedRowId){
        String itemId = varArt != null ? varArt.artNumber : item.artCode;
        for(int i = 0 ; i < shoppingCartItems.size(); i++) {
            if (shoppingCartItems.get(i).itemId.equals(itemId)) {
                if(shoppingCartItems.get(i).lockedRowId != null && shoppingCartItems.get(i).lockedRowId.equals(lockedRowId)) {
                    ShoppingCartItem shoppingCartItemNew = shoppingCartItems.get(i);
                    return shoppingCartItemNew;
                }
            }
        }
        return null;
    }

    public ShoppingCartItem getSCItem(String itemId, String lockedRowId){
        for(int i = 0 ; i < shoppingCartItems.size(); i++) {
            if (shoppingCartItems.get(i).itemId.equals(itemId)) {
                if(shoppingCartItems.get(i).lockedRowId != null && shoppingCartItems.get(i).lockedRowId.equals(lockedRowId)) {
                    ShoppingCartItem shoppingCartItemNew = shoppingCartItems.get(i);
                    return shoppingCartItemNew;
                }
            }
        }
        return null;
    }

    //will return all the rows that has this item
    public ArrayList<ShoppingCartItem> getItemsWithId(Item item, VarArt varArt){
        String itemId = varArt != null ? varArt.artNumber : item.artCode;
        ArrayList<ShoppingCartItem> scItems = new ArrayList<ShoppingCartItem>();
        for(ShoppingCartItem sco : shoppingCartItems){
            if(Objects.equals(sco.itemId, itemId)){
                scItems.add(sco);
            }
        }
        return scItems;
    }

    //return the total nbr of items that is on this row in the cart
    public double getAmountOfArticleInCart(String itemId, String lockedRowId) {
        for (int i = 0; i < shoppingCartItems.size(); i++) {
            if (shoppingCartItems.get(i).itemId.equals(itemId)) {
                if(shoppingCartItems.get(i).lockedRowId!=null && shoppingCartItems.get(i).lockedRowId.equals(lockedRowId)) {
                    return shoppingCartItems.get(i).itemQnty;
                }
            }
        }
        return 0;
    }

    //return the total amount of items that is in the cart that has no row locked to save, comment or anything else
    public double getAmountOfUnlockedArticleInCart(Item item, VarArt varArt){
        String itemId = "";
        if(varArt != null){
            itemId = varArt.artNumber;
        }else if(item != null){
            // Unlike most other lookups here, which use artCode, the plain-item case uses iId.
            // When both arguments are null, itemId stays "" and only rows with an empty itemId can
            // match.
            itemId = item.iId;
        }
        for (int i = 0; i < shoppingCartItems.size(); i++) {
            if (shoppingCartItems.get(i).itemId.equals(itemId)) {
                if(shoppingCartItems.get(i).lockedRowId==null || shoppingCartItems.get(i).lockedRowId.equals("-")) {
                    // Returns the quantity of the first unlocked row only, not a sum over all
                    // unlocked rows.
                    return shoppingCartItems.get(i).itemQnty;
                }
            }
        }
        return 0;
    }



    //return the total cost of the shoppingcart
    public double getShoppingCartPrice() {
        double cost = 0;
        for(int i = 0; i < shoppingCartItems.size(); i++){
            // A custom price is used only when both ownItemPrice and ownItemPriceVat differ from
            // -1. For example, 10.0 × 3 gives 30.0 in place of the row's amount.
            cost += shoppingCartItems.get(i).ownItemPrice != -1 && shoppingCartItems.get(i).ownItemPriceVat != -1 ? shoppingCartItems.get(i).ownItemPrice * shoppingCartItems.get(i).itemQnty : shoppingCartItems.get(i).amount;
        }
        return cost;
    }

    //return the total cost of the shoppingcart but with vat
    public double getShoppingCartPriceInVat() {
        double cost = 0;
        for(int i = 0; i < shoppingCartItems.size(); i++){
            cost += shoppingCartItems.get(i).ownItemPrice != -1 && shoppingCartItems.get(i).ownItemPriceVat != -1 ? shoppingCartItems.get(i).ownItemPriceVat * shoppingCartItems.get(i).itemQnty : shoppingCartItems.get(i).amountVat;
        }
        return cost;
    }

    //will return if this item is somewhere in the shoppingcart
    public boolean isInCart(Item item, VarArt varArt, boolean ignoreLock){
        // The plain-item case uses iId here, while deleteItem, getSCItem and getItemsWithId use
        // artCode.
        String itemId = varArt != null ? varArt.artNumber : item.iId;
        for(int i = 0; i < shoppingCartItems.size(); i++){
            if(shoppingCartItems.get(i).itemId.equals(itemId)) {
                // With ignoreLock false, only unlocked rows count. With ignoreLock true, any row
                // with this itemId counts.
                if(shoppingCartItems.get(i).lockedRowId==null || shoppingCartItems.get(i).lockedRowId.equals("-") || ignoreLock)
                    return true;
            }
        }
        return false;
    }
    //will return if this item is somewhere in the shoppingcart
    public boolean isInCart(ShoppingCartItem shoppingCartItemToCheck, boolean ignoreLock){
        for(ShoppingCartItem shoppingCartItem : shoppingCartItems){
            if(shoppingCartItemToCheck.itemId.equals(shoppingCartItem.itemId)) {
                if(shoppingCartItem.lockedRowId==null || shoppingCartItem.lockedRowId.equals("-") || ignoreLock)
                    return true;
            }
        }
        return false;
    }

    public void clearCart(){
        shoppingCartItems.clear();
    }

    //this method will update every row in the cart with the same artCode with the saved information
    //price, priceVat, amount, amountVat, priceType, priceId, basePriceId, name
    public void updateShoppingCartItem(ShoppingCartItem shoppingCartItem) {
        for (int i = 0; i < shoppingCartItems.size(); i++) {
            // Matching is by artCode, so all rows of the article get the new values, locked or
            // not.
            if (shoppingCartItem.artCode.equals(shoppingCartItems.get(i).artCode)) {
                shoppingCartItems.get(i).price = shoppingCartItem.price;
                shoppingCartItems.get(i).priceVat = shoppingCartItem.priceVat;
                shoppingCartItems.get(i).amount = shoppingCartItem.amount;
                shoppingCartItems.get(i).amountVat = shoppingCartItem.amountVat;
                shoppingCartItems.get(i).priceType = shoppingCartItem.priceType;
                shoppingCartItems.get(i).priceId = shoppingCartItem.priceId;
                shoppingCartItems.get(i).basePriceId = shoppingCartItem.basePriceId;
                shoppingCartItems.get(i).name = shoppingCartItem.name;
            }
        }
    }

    //return the sum of costTot of all rows in the shoppingcart
    public Double getTotalCost() {
        double cost = 0;
        for(int i = 0; i < shoppingCartItems.size(); i++){
            cost += shoppingCartItems.get(i).costTot;
        }
        return cost;
    }

    //return a hashmap with all the locked rows in the cart.
    //hashmap will look like :
    //  <indexOfItemInShoppingCart, lockedRowId>
    public HashMap<Integer, String> getLockedRowIndexes() {
        HashMap<Integer, String> lockedRowsList = new HashMap<Integer, String>();
        for (int i = 0; i < shoppingCartItems.size(); i++) {
            // The map keys are list positions, so they go stale as soon as any row is added or
            // removed.
            if(shoppingCartItems.get(i).lockedRowId != null && !shoppingCartItems.get(i).lockedRowId.isEmpty() && !shoppingCartItems.get(i).lockedRowId.equals("-")){
                int index = i;
                String rowId = shoppingCartItems.get(i).lockedRowId;
                lockedRowsList.put(index, rowId);
            }
        }
        return lockedRowsList;
    }

}
