/*
 * Shows the details of one stored order in a dialog: customer, contact, delivery address, fees and
 * totals, plus the items of the shopping cart saved under the order's cart code. The constructor
 * sets the layout. onCreate looks up that cart in applicationDb, fills the labels through
 * BaseActivity.setText keys and the values from the Order, and renders the cart rows with
 * ShoppingCartItemListPopulator. The single button builds a new cart from those items that still
 * exist in the local item tables, attaches the current customer and contact from AplicationInfo
 * when both exist, and opens HomePage. Any exception during setup closes the dialog.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Contact;
import com.caltetec.e_seller.ModelClasses.Customer;
import com.caltetec.e_seller.ModelClasses.Order;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItemListPopulator;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

import java.util.ArrayList;

public class OrderInfoDialog extends Dialog implements
	android.view.View.OnClickListener {

	/**
	 * Host activity. It must be a BaseActivity, for applicationDb, setText and formatPrice, and
	 * its Application must be an AplicationInfo.
	 */
	Activity context;
	Order order;
	/**
	 * Cart loaded in onCreate. Its items feed both the rendered rows and the copy action.
	 */
	ShoppingCartObject chosenCart;
	LayoutInflater inflater;
	/**
	 * Currency text appended after a space to every amount. It is set in onCreate from the order,
	 * or else from the customer.
	 */
	String curr;
	View view;

	TextView title;
	TextView companyTv;
	TextView contactTv;
	TextView orderNbrTv;
	TextView orderDateTvTitle;
	TextView orderDateTv;
	TextView messageTv;

	TextView custTitle;
	TextView custDiscTitle;
	TextView custDisc;
	TextView delivAdressTitle;
	TextView delivAdress;
	TextView sellerTitle;
	TextView seller;
	TextView payMethodTitle;
	TextView payMethod;
	TextView delivMethodTitle;
	TextView delivMethod;
	TextView messageTitle;
	TextView orderNbrTitle;
	TextView orderSumExVatTitle;
	TextView orderSumExVat;
	LinearLayout custDiscountLayout;
	TextView delivFeeTitle;
	TextView delivFee;
	TextView serviceFeeTitle;
	TextView serviceFee;
	TextView vatAmountTitle;
	TextView vatAmount;
	TextView totalTitle;
	TextView total;
	LinearLayout listView;

	TextView cartNameTitle;
	TextView cartCommentTitle;
	TextView cartName;
	TextView cartComment;
	LinearLayout cartCommentLayout;
	LinearLayout cartNameLayout;
	TextView contactTitle;
	TextView commentTv;
	Button copyOrderButton;

	public OrderInfoDialog(Activity context, Order order) {
		super(context);
		// The window feature is requested before setContentView, as Android requires. Because of
		// this the views already exist when onCreate calls findViewById.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_info_dialog);
		this.context = context;
		this.order = order;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception thrown while filling the views is printed, and the dialog is then
		// dismissed.
		try {
			super.onCreate(savedInstanceState);
			inflater = getLayoutInflater();
			// Loads the cart stored under the order's cart code. Its items are rendered below and
			// later copied by the button.
			chosenCart = ((BaseActivity) context).applicationDb
				.getShoppingCartWithId(order.cartCode);

			copyOrderButton = (Button) findViewById(R.id.order_info_copy_order_button);
			copyOrderButton.setText("o_13");
			// Offers and orders get different button captions, chosen by order.offer.
			if (order.offer) {
				copyOrderButton.setText(((BaseActivity) context)
					.setText("o_12"));
			} else {
				copyOrderButton.setText(((BaseActivity) context)
					.setText("o_13"));
			}
			listView = (LinearLayout) findViewById(R.id.order_info_listview);
			title = (TextView) findViewById(R.id.order_info_title);
			title.setText(((BaseActivity) context).setText("cart_16"));
			companyTv = (TextView) findViewById(R.id.order_info_company);
			contactTv = (TextView) findViewById(R.id.order_info_contact);
			orderNbrTv = (TextView) findViewById(R.id.order_info_ordernbr);
			orderDateTvTitle = (TextView) findViewById(R.id.order_info_order_date_title);
			orderDateTvTitle.setText(((BaseActivity) context).setText("o_14"));
			orderDateTv = (TextView) findViewById(R.id.order_info_orderdate);
			messageTv = (TextView) findViewById(R.id.order_info_message);

			custTitle = (TextView) findViewById(R.id.order_info_cust_title);
			custTitle.setText(((BaseActivity) context)
				.setText("cust_reg_1") + ":");

			orderNbrTitle = (TextView) findViewById(R.id.order_info_dialog_ordernbr_title);
			orderNbrTitle.setText(((BaseActivity) context)
				.setText("info_6") + ":");
			messageTitle = (TextView) findViewById(R.id.order_info_message_title);
			messageTitle.setText(((BaseActivity) context)
				.setText("info_8") + ":");
			contactTitle = (TextView) findViewById(R.id.order_info_contact_title);
			contactTitle.setText(((BaseActivity) context)
				.setText("cust_22") + ":");

			orderSumExVatTitle = (TextView) findViewById(R.id.order_info_sum_exvat_title);
			orderSumExVatTitle.setText(((BaseActivity) context)
				.setText("price_27") + ":");
			orderSumExVat = (TextView) findViewById(R.id.order_info_sum_exvat);
			custDisc = (TextView) findViewById(R.id.order_info_customerdiscount);
			custDiscTitle = (TextView) findViewById(R.id.order_info_customerdiscount_title);
			custDiscountLayout = (LinearLayout) findViewById(R.id.order_info_customerdiscount_layout);
			// The discount row appears only when both discount amounts are above zero. For
			// example, a discount of 10 with a VAT part of 0 hides it. It is hidden with GONE, so
			// it takes no space.
			if (order.customerDiscount > 0 && order.customerDiscountVat > 0) {
				custDiscTitle.setText(((BaseActivity) context)
					.setText("price_28") + ":");
				custDisc.setTextColor(Color.RED);
				// The discount is shown in red with a leading minus sign, formatted from both the
				// discount and its VAT part.
				custDisc.setText("-"
					+ ((BaseActivity) context).formatPrice(
					order.customerDiscount,
					order.customerDiscountVat, true, false));
				custDiscountLayout.setVisibility(View.VISIBLE);
			} else {
				custDiscountLayout.setVisibility(View.GONE);
			}

			delivAdressTitle = (TextView) findViewById(R.id.order_info_dialog_delivadress_title);
			delivAdressTitle.setText(((BaseActivity) context)
				.setText("info_9") + ":");
			delivAdress = (TextView) findViewById(R.id.order_info_delivadress);
			sellerTitle = (TextView) findViewById(R.id.order_info_dialog_seller_title);
			sellerTitle.setText(((BaseActivity) context)
				.setText("info_42") + ":");
			seller = (TextView) findViewById(R.id.order_info_seller);
			payMethodTitle = (TextView) findViewById(R.id.order_info_dialog_paymethod_title);
			payMethodTitle.setText(((BaseActivity) context)
				.setText("info_4") + ":");
			payMethod = (TextView) findViewById(R.id.order_info_paymethod);
			delivMethodTitle = (TextView) findViewById(R.id.order_info_dialog_transportway_title);
			delivMethodTitle.setText(((BaseActivity) context)
				.setText("info_53") + ":");
			delivMethod = (TextView) findViewById(R.id.order_info_transportway);

			delivFeeTitle = (TextView) findViewById(R.id.order_info_delivfee_title);
			delivFeeTitle.setText(((BaseActivity) context)
				.setText("price_12") + ":");
			delivFee = (TextView) findViewById(R.id.order_info_delivfee);
			serviceFeeTitle = (TextView) findViewById(R.id.order_info_dialog_servicefee_title);
			serviceFeeTitle.setText(((BaseActivity) context)
				.setText("price_22") + ":");
			serviceFee = (TextView) findViewById(R.id.order_info_servicefee);
			vatAmountTitle = (TextView) findViewById(R.id.order_info_dialog_vatamount_title);
			vatAmountTitle.setText(((BaseActivity) context)
				.setText("price_25") + ":");
			vatAmount = (TextView) findViewById(R.id.order_info_dialog_vatamount);
			totalTitle = (TextView) findViewById(R.id.order_info_dialog_total_title);
			totalTitle.setText(((BaseActivity) context)
				.setText("price_26") + ":");
			total = (TextView) findViewById(R.id.order_info_dialog_total);

			cartCommentLayout = (LinearLayout) findViewById(R.id.order_info_cartcomment_layout);
			cartNameLayout = (LinearLayout) findViewById(R.id.order_info_cartname_layout);
			cartComment = (TextView) findViewById(R.id.order_info_cartcomment);
			cartCommentTitle = (TextView) findViewById(R.id.order_info_cartcomment_title);
			cartCommentTitle.setText(((BaseActivity) context)
				.setText("info_35") + ":");
			cartName = (TextView) findViewById(R.id.order_info_cartname);
			cartNameTitle = (TextView) findViewById(R.id.order_info_cartname_title);
			cartNameTitle.setText(((BaseActivity) context)
				.setText("cart_5") + ":");

			// Fall back to the customer's currency when the order has none
			if (order.currency != null) {
				curr = order.currency;
			} else {
				Customer customer = ((BaseActivity) context)
					.applicationDb
					.getCustomer(order.customerCode);
				if (customer != null) {
					curr = customer.currencyCode;
				}
			}

			// Joins the non-empty lev1 to lev7 values with newlines and skips any that are null or
			// empty. For example, lev1 "A", lev2 empty and lev3 "C" give "A\nC".
			String del_adress = "";

			if ((order.lev1 != null && !order.lev1.isEmpty())) {
				del_adress = order.lev1;
			}
			if ((order.lev2 != null && !order.lev2.isEmpty())) {
				del_adress += "\n" + order.lev2;
			}
			if ((order.lev3 != null && !order.lev3.isEmpty())) {
				del_adress += "\n" + order.lev3;
			}
			if ((order.lev4 != null && !order.lev4.isEmpty())) {
				del_adress += "\n" + order.lev4;
			}
			if ((order.lev5 != null && !order.lev5.isEmpty())) {
				del_adress += "\n" + order.lev5;
			}
			if ((order.lev6 != null && !order.lev6.isEmpty())) {
				del_adress += "\n" + order.lev6;
			}
			if ((order.lev7 != null && !order.lev7.isEmpty())) {
				del_adress += "\n" + order.lev7;
			}
			delivAdress.setText(del_adress);
			seller.setText(order.seller);
			payMethod.setText(order.payMethod);
			delivMethod.setText(order.delivWay);
			// The ex-VAT sum passes 0.0 as the second price, while the fees, VAT and total pass
			// the same value twice. Each result gets the currency appended after a space.
			orderSumExVat.setText(((BaseActivity) context).formatPrice(
				order.orderSumExVat, 0.0, false, true)
				+ " " + curr);
			delivFee.setText(((BaseActivity) context).formatPrice(
				order.delivFee, order.delivFee, false, true)
				+ " " + curr);
			serviceFee.setText(((BaseActivity) context).formatPrice(
				order.serviceFee, order.serviceFee, false, true)
				+ " " + curr);
			vatAmount.setText(((BaseActivity) context).formatPrice(
				order.vatAmount, order.vatAmount, false, true)
				+ " " + curr);
			total.setText(((BaseActivity) context).formatPrice(
				order.total, order.total, false, true)
				+ " " + curr);

			copyOrderButton.setOnClickListener(this);
			title.setText(order.orderNbr);
			// Cart rows are drawn into the LinearLayout here, which relies on inflater having been
			// set at the start of onCreate.
			initScView(chosenCart.shoppingCartItems);
			companyTv.setText(order.customerName);
			contactTv.setText(order.contactName);
			orderNbrTv.setText(order.yourOrderNbr);
			orderDateTv.setText(order.orderDate);
			messageTv.setText(order.message);

			// The name and comment rows are shown or hidden together. If either has text, both
			// appear, even when the other one is empty.
			if ((chosenCart.name != null && !chosenCart.name.isEmpty())
				|| (chosenCart.comment != null && !chosenCart.comment.isEmpty())) {
				cartNameLayout.setVisibility(View.VISIBLE);
				cartCommentLayout.setVisibility(View.VISIBLE);
				cartName.setText(chosenCart.name);
				cartComment.setText(chosenCart.comment);
			} else {
				cartNameLayout.setVisibility(View.GONE);
				cartCommentLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	/**
	 * Builds row views for the given items inside listView using the dialog's inflater. The final
	 * false is passed through to the populator unchanged.
	 */
	public void initScView(ArrayList<ShoppingCartItem> items) {
		ShoppingCartItemListPopulator populator = new ShoppingCartItemListPopulator(
			context, listView, items, inflater, false);
		populator.populateRows();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.order_info_copy_order_button:

				// A new cart that receives only the items still found in the local item tables.
				// Items with no match are left out without notice.
				ShoppingCartObject tempCart = new ShoppingCartObject();
				for (int i = 0; i < chosenCart.shoppingCartItems.size(); i++) {
					// For an order whose statusCode is "2", each item is first matched as a
					// variant by artCode and takes the variant's parentItem as its varItemCode.
					// Failing that, it is matched as a plain item and marked "none". Other orders
					// use the stored varItemCode to decide which table to check.
					if (order.statusCode != null
						&& order.statusCode.equals("2")) {
						VarArt varArt = ((BaseActivity) context).applicationDb
							.getVarArtWithCode(chosenCart.shoppingCartItems
								.get(i).artCode);
						if (varArt != null) {
							ShoppingCartItem cartItem = chosenCart.shoppingCartItems
								.get(i);
							// The item object taken from chosenCart is itself updated, then
							// setArdId is called on it before it is added with -1.
							cartItem.varItemCode = varArt.parentItem;
							cartItem.setArdId();
							tempCart.addItemToCart(cartItem,
								-1);
						} else if (((BaseActivity) context).applicationDb
								.getItemWithArtCode(chosenCart.shoppingCartItems
									.get(i).artCode) != null) {
							ShoppingCartItem cartItem = chosenCart.shoppingCartItems
								.get(i);
							cartItem.varItemCode = "none";
							cartItem.setArdId();
							tempCart.addItemToCart(cartItem,
								-1);
						}
					} else if (chosenCart.shoppingCartItems.get(i).varItemCode != null
						&& !chosenCart.shoppingCartItems.get(i).varItemCode
						.isEmpty()
						&& !chosenCart.shoppingCartItems.get(i).varItemCode
						.equalsIgnoreCase("none")) {
						VarArt varArt = ((BaseActivity) context).applicationDb
							.getVarArtWithCode(chosenCart.shoppingCartItems
								.get(i).artCode);
						if (varArt != null) {
							ShoppingCartItem cartItem = chosenCart.shoppingCartItems
								.get(i);
							cartItem.setArdId();
							tempCart.addItemToCart(cartItem,
								-1);
						}
					} else if (((BaseActivity) context).applicationDb
							.getItemWithArtCode(chosenCart.shoppingCartItems
								.get(i).artCode) != null) {
						ShoppingCartItem cartItem = chosenCart.shoppingCartItems
							.get(i);
						cartItem.varItemCode = "none";
						cartItem.setArdId();
						tempCart.addItemToCart(cartItem,
							-1);
					}
				}

				// The customer and contact come from the application's current selection, not from
				// the order.
				Customer customer = ((AplicationInfo) context
					.getApplication()).getCustomer();
				Contact contact = ((AplicationInfo) context
					.getApplication()).getContact();

				Intent intent = new Intent();
				// When both exist, the new cart is tied to them, takes the contact's currency, and
				// is saved to applicationDb before it becomes the active cart. Otherwise it is set
				// only on AplicationInfo, with blank customer fields and the order's currency.
				if (customer != null && contact != null) {

					tempCart.customer = customer.customerCode;
					tempCart.contact = contact.contactNbr;
					tempCart.contactName = contact.firstName + " "
						+ contact.lastName;
					tempCart.currency = contact.currencyCode;

					// A cart with no matched items is neither saved nor opened. A toast is shown
					// instead.
					if (tempCart.shoppingCartItems != null
						&& !tempCart.shoppingCartItems.isEmpty()) {
						((BaseActivity) context).applicationDb
							.insertShoppingCart(tempCart);
						((AplicationInfo) context
							.getApplication())
							.setShoppingCart(tempCart);
						Intent i = new Intent(context, HomePage.class);
						context.startActivity(i);
					} else {
						Toast.makeText(
							context,
							((BaseActivity) context)
								.setText("item_9"),
							Toast.LENGTH_LONG).show();
					}
				} else {
					tempCart.customer = "";
					tempCart.contact = "";
					tempCart.contactName = "";
					tempCart.currency = order.currency;

					if (tempCart.shoppingCartItems != null
						&& !tempCart.shoppingCartItems.isEmpty()) {
						((AplicationInfo) context
							.getApplication())
							.setShoppingCart(tempCart);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						Intent i = new Intent(context, HomePage.class);
						context.startActivity(i);
					} else {
						Toast.makeText(
							context,
							((BaseActivity) context)
								.setText("item_9"),
							Toast.LENGTH_LONG).show();
					}
				}
				// The dialog closes on every path of the copy, whether HomePage was started or the
				// toast was shown.
				dismiss();
				break;
		}
	}
}
