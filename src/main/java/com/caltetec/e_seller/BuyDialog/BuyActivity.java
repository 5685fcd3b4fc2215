/*
 * Shows one article, or one variant of it, for purchase, with an on-screen keypad that edits a
 * quantity, a custom unit price, a custom total or a discount percentage. onCreate reads the
 * article id, row index and variant code from the launching intent and loads the article from the
 * local database. It then either calls initialize at once or first runs AsyncGetItem, whose
 * broadcast calls initialize. initialize binds the views, restores the state of any matching cart
 * row and adds either the variant fragment or the single-article fragment. The Enter key starts
 * AsyncAddToCart, and AddToCartReciever applies any custom price to the resulting cart row and
 * redraws the sums.
 */
package com.caltetec.e_seller.BuyDialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Objects;

public class BuyActivity extends BaseActivity implements View.OnClickListener

{
	/**
	 * Added to the fragment container by initialize when varArtControll returns 1 or 3; its
	 * starting label and variant code are copied from the intent before the commit.
	 */
	VarArtFragment varArtFragment = new VarArtFragment();
	/**
	 * Added to the same container in every other case, after the article or variant info has been
	 * filled in.
	 */
	SingelArtFragment singArt = new SingelArtFragment();
	FragmentManager fragManager;
	/**
	 * Begun in onCreate and committed once in initialize, since a FragmentTransaction may be
	 * committed only a single time.
	 */
	FragmentTransaction transaction;
	/**
	 * Two decimals with at least one integer digit, for example 7.5 becomes "7.50", using the
	 * default locale's decimal separator.
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	Intent intent;
	/**
	 * True while the custom price panel is open or a cart row carries its own price;
	 * AddToCartReciever computes an own price only when it is set.
	 */
	boolean customPrice = false;
	/**
	 * changePrice, changeAmount and changeBelopp choose which field the keypad edits. The focus
	 * listeners set one of them and clear the other two, and onClick tests them in the order
	 * price, belopp, amount.
	 */
	boolean changePrice = false;
	boolean changeAmount = true;
	boolean changeBelopp = false;

	/**
	 * startPercentage, startChangedPrice and startChangedBelopp hold the texts written back into
	 * the price and total fields when the user switches between percent, price and normal modes.
	 */
	String startPercentage = "";
	String startChangedPrice = "";
	String startChangedBelopp = "";
	/**
	 * When true, changePriceInput holds a discount percentage instead of a unit price, and the
	 * total field is hidden.
	 */
	boolean changeProcent = false;

	public Dialog d;
	public TextView priceTitle, priceInVatTitle, priceExVatTitle, changePriceTitle, infoTitle, cart,
			inStock, inStockTitle, saldo, delWeek, toOrderTitle, sumPriceInVat, sumPriceExVat, prisInVat, prisExVat,
			deliveTimeTitle, delivTime, nextDelWeekTitle, orderArt, t, amountTitle, countTitle, countTitle2, amount2Title;
	TextView inCartTitle, priceTv, sumTv, sumTvVat;
	public TextView discountTile, basePriceTitle, discount, discountVat, basePrice, basePriceVat;
	public LinearLayout prisExVatLL, prisInVatLL, customPriceLLOuter, customPriceLL,
			delweekLL, discountLL,
			basePriceLL, saldoLL, delivTimeLL, inStockLL, orderArtLL, scaledPriceLL, scaledPrices;
	public RelativeLayout changePriceLayout, changeBeloppLL;

	Button zeroButton;
	Button oneButton;
	Button twoButton;
	Button threeButton;
	Button fourButton;
	Button fiveButton;
	Button sixButton;
	Button sevenButton;
	Button eightButton;
	Button nineButton;
	Button bPlus;
	Button bMinus;
	Button bC;
	ImageButton bErase;
	ImageButton bEnter;
	Button bComma;
	TextView messageText;
	TextView customPriceButton;
	TextView normalPriceButton;
	public TextView procentButton;
	public TextView staffladePriser;

	/**
	 * Each receiver is a LocalBroadcastManager listener: reciever and addToCartReciever are
	 * registered in onResume, and getItemReciever only while a fetch started by startGetItemWs is
	 * running.
	 */
	ItemResponseReciever reciever;
	AddToCartReciever addToCartReciever;
	GetItemReciever getItemReciever;

	EditText input;
	EditText changePriceInput;
	EditText changeBeloppInput;
	EditText changeArtText;
	ScrollView scrollview;
	public ImageView itemImg, offlineIcon;
	ProgressBar progressBar, imageProgressBar;

	/**
	 * sum, changedPriceSum and changedBeloppSum keep the last text read from the amount, price and
	 * total fields by Counter and the zero key.
	 */
	String sum;
	String changedPriceSum;
	String changedBeloppSum;
	/**
	 * Quantity parsed as a long by the +1, -1 and erase keys.
	 */
	long temp;
	/**
	 * onCreate replaces the intent's value with item.defQuant, or with 1 when that is 0;
	 * initialize later sets it from the cart amount, or to 0 when there is no cart row.
	 */
	int qnty;
	public String artText;

	Item item;
	VarArt varArt;
	String varArtCode;
	String varItemLabel;
	UserSettings userSettings;
	/**
	 * Cart row the screen works on; AddToCartReciever overwrites it with the row the add produced,
	 * so later adds target the same row.
	 */
	String rowIndex;



	/**
	 * Article number used for cart lookups: the variant's artNumber when a variant code was
	 * passed, otherwise the article's iId.
	 */
	String Id;
	public String wsStatus;

	/**
	 * Cart row totals before any own price; the normal-price button shows them again in white.
	 */
	double realAmount;
	double realAmountVat;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_buy);
			fragManager = getFragmentManager();
			// The transaction is kept open here and is only filled and committed later in
			// initialize, which may run after a network fetch.
			transaction = fragManager.beginTransaction();
			progressBar = (ProgressBar)findViewById(R.id.buy_dialog_progressbar);

			imageProgressBar = (ProgressBar)findViewById(R.id.buy_dialog_img_progressbar);
			// Stays visible until one of the Picasso callbacks in initialize hides it.
			imageProgressBar.setVisibility(View.VISIBLE);

			offlineIcon = (ImageView)findViewById(R.id.buy_activity_offline_icon);
			if(((AplicationInfo)getApplication()).offlineModeActivated())
			{
				offlineIcon.setImageResource(R.drawable.ic_action_warning);
			}
			else
			{
				offlineIcon.setImageDrawable(null);
			}


			progressBar.setVisibility(View.INVISIBLE);

			intent = getIntent();
			Id = intent.getStringExtra("itemId");
			// -1 is the default when the intent has no quantity; the value is replaced a few lines
			// below.
			qnty = intent.getIntExtra("qnty", -1);
			rowIndex = intent.getStringExtra("rowIndex");
			varArtCode = intent.getStringExtra("varArtCode");
			varItemLabel = intent.getStringExtra("varItemLabel");

			// On the variant path both the variant and its parent article are loaded, and Id
			// switches to the variant's article number, so the cart lookups in initialize use the
			// variant.
			if((varArtCode != null) && (!varArtCode.isEmpty()))
			{
				varArt = applicationDb.getVarArtWithCode(varArtCode);
				item = applicationDb.getItemWithId(Id);
				Id = varArt.artNumber;
			}
			else
			{
				item = applicationDb.getItemWithId(Id);
				Id = item.iId;
			}

			if(item.defQuant == 0)
			{
				qnty = 1;
			}
			else
			{
				qnty = item.defQuant;
			}

			// && binds tighter than ||, so this reads (getArticle == 1 and no update needed) or
			// offline mode; in offline mode the screen is always built from the stored article
			// without a fetch.
			if((item.getArticle == 1) && (!item.shouldBeUpdated()) || ((AplicationInfo) getApplication()).offlineModeActivated())
			{
				// artikeln är uppdaterad
				initialize();
			}
			else
			{
				// artikeln behöver uppdateras
				startGetItemWs(item);
			}

		}

		catch(Exception ex)
		{
			// Any exception during setup, including a lookup that returned null, ends in the error
			// dialog with the "BuyActivity" suffix.
			ex.printStackTrace();
			startErrorDialog(this, setText("error_3"), setText("error_2") + " BuyActivity", true);
		}
	}

	public void initialize()
	{
		userSettings = ((AplicationInfo)getApplication()).getUserSettings();

		zeroButton = (Button)findViewById(R.id.bZero);
		oneButton = (Button)findViewById(R.id.bOne);
		twoButton = (Button)findViewById(R.id.bTwo);
		threeButton = (Button)findViewById(R.id.bThree);
		fourButton = (Button)findViewById(R.id.bFour);
		fiveButton = (Button)findViewById(R.id.bFive);
		sixButton = (Button)findViewById(R.id.bSix);
		sevenButton = (Button)findViewById(R.id.bSeven);
		eightButton = (Button)findViewById(R.id.bEight);
		nineButton = (Button)findViewById(R.id.bNine);
		bC = (Button)findViewById(R.id.bC);
		bMinus = (Button)findViewById(R.id.bMinus);
		bPlus = (Button)findViewById(R.id.bPlus);
		bErase = (ImageButton)findViewById(R.id.bErase);
		bEnter = (ImageButton)findViewById(R.id.bEnter);
		bComma = (Button)findViewById(R.id.bComma);
		customPriceButton = (TextView)findViewById(R.id.buy_dialog_custom_price_button);
		customPriceButton.setText(setText("price_8"));

		normalPriceButton = (TextView)findViewById(R.id.buy_dialog_normal_price_button);
		normalPriceButton.setText(setText("price_7"));

		staffladePriser = (TextView)findViewById(R.id.buy_dialog_staffladepriser_title);
		staffladePriser.setText(setText("price_9"));

		messageText = (TextView)findViewById(R.id.buy_dialog_item_text_button);
		messageText.setText(setText("text"));
		// The text button is shown only for articles that accept a free-text input.
		if(!item.textInput)
		{
			messageText.setVisibility(View.GONE);
		}

		input = (EditText)findViewById(R.id.countField);
		input.requestFocus();
		changePriceInput = (EditText)findViewById(R.id.buy_dialog_custom_price);
		changeBeloppInput = (EditText)findViewById(R.id.buy_dialog_custom_belopp);

		changeArtText = (EditText)findViewById(R.id.buy_dialog_item_text);
		// On the keyboard's Done action the text is copied to artText and the keyboard hidden;
		// returning false for other actions leaves them to the default handling.
		changeArtText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
			{
				boolean handeld = false;
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					artText = changeArtText.getText().toString();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(changeArtText.getWindowToken(), 0);
					handeld = true;
				}
				return handeld;
			}
		});

		priceTitle = (TextView)findViewById(R.id.buy_dialog_prices_title);
		priceTitle.setText(setText("price_1"));

		priceInVatTitle = (TextView)findViewById(R.id.buy_dialog_price_invat_title);
		priceInVatTitle.setText(setText("price_3"));

		priceExVatTitle = (TextView)findViewById(R.id.buy_dialog_price_exvat_title);
		priceExVatTitle.setText(setText("price_2"));

		changePriceTitle = (TextView)findViewById(R.id.buy_dialog_change_price_title);
		changePriceTitle.setText(setText("price_5"));

		amountTitle = (TextView)findViewById(R.id.buy_dialog_amount_title);
		amountTitle.setText(setText("price_6"));

		infoTitle = (TextView)findViewById(R.id.buy_dialog_info_title);
		infoTitle.setText(setText("info_5"));

		toOrderTitle = (TextView)findViewById(R.id.buy_dialog_toorder_title);
		toOrderTitle.setText(setText("info_26"));

		prisInVat = (TextView)findViewById(R.id.buy_dialog_priceinvat);
		prisExVat = (TextView)findViewById(R.id.buy_dialog_priceexvat);

		cart = (TextView)findViewById(R.id.buy_dialog_amount);
		inCartTitle = (TextView)findViewById(R.id.buy_dialog_incart_title);
		inCartTitle.setText(setText("cart_17"));

		deliveTimeTitle = (TextView)findViewById(R.id.buy_dialog_deliverytime_title);
		deliveTimeTitle.setText(setText("info_27"));
		inStock = (TextView)findViewById(R.id.buy_dialog_instore);

		inStockTitle = (TextView)findViewById(R.id.buy_dialog_instore_title);
		inStockTitle.setText(setText("info_28"));

		delWeek = (TextView)findViewById(R.id.buy_dialog_delweek);
		saldo = (TextView)findViewById(R.id.buy_dialog_saldo);

		sumPriceInVat = (TextView)findViewById(R.id.buy_dialog_varukorg_summa_ink_moms);
		sumPriceExVat = (TextView)findViewById(R.id.buy_dialog_varukorg_summa_exkl_moms);
		sumTv = (TextView)findViewById(R.id.buy_dialog_varukorg_summa_exkl_moms_tv);
		sumTv.setText(setText("price_17"));
		sumTvVat = (TextView)findViewById(R.id.buy_dialog_varukorg_summa_ink_moms_tv);
		sumTvVat.setText(setText("price_18"));
		priceTv = (TextView)findViewById(R.id.buy_dialog_priceexvat_tv);
		priceTv.setText(setText("price_4") + " ");
		countTitle = (TextView)findViewById(R.id.buy_dialog_count_title);
		countTitle.setText(setText("info_1") + ": ");
		countTitle2 = (TextView)findViewById(R.id.buy_dialog_count2_title);
		countTitle2.setText(setText("info_1"));
		amount2Title = (TextView)findViewById(R.id.buy_dialog_saldo_title);
		amount2Title.setText(setText("info_29"));
		nextDelWeekTitle = (TextView)findViewById(R.id.buy_dialog_delweek_title);
		nextDelWeekTitle.setText(setText("info_30"));

		prisExVatLL = (LinearLayout)findViewById(R.id.buy_summa_exlmoms_layout);
		prisInVatLL = (LinearLayout)findViewById(R.id.buy_summa_inklmoms_layout);

		customPriceLL = (LinearLayout)findViewById(R.id.buy_dialog_own_price_ll);
		customPriceLLOuter = (LinearLayout)findViewById(R.id.buy_dialog_own_price_ll_outer);
		// The custom price panel is hidden for contact users and for users whose functionAuthority
		// contains "P"; a null functionAuthority shows it.
		if(((AplicationInfo)getApplication()).isContactUser() || ((((AplicationInfo)getApplication()).getCurentUser().functionAuthority != null) && (((AplicationInfo)getApplication()).getCurentUser().functionAuthority.contains("P"))))
		{
			customPriceLLOuter.setVisibility(View.GONE);
		}
		else
		{
			customPriceLLOuter.setVisibility(View.VISIBLE);
		}


		delweekLL = (LinearLayout)findViewById(R.id.buy_dialog_delweek_ll);
		orderArtLL = (LinearLayout)findViewById(R.id.buy_dialog_orderart_LL);
		orderArt = (TextView)findViewById(R.id.buy_dialog_orderart);
		delivTimeLL = (LinearLayout)findViewById(R.id.buy_dialog_deliv_time_LL);
		inStockLL = (LinearLayout)findViewById(R.id.buy_dialog_instore_LL);
		saldoLL = (LinearLayout)findViewById(R.id.buy_dialog_saldo_LL);
		changeBeloppLL = (RelativeLayout)findViewById(R.id.buy_dialog_custom_belopp_ll);
		changePriceLayout = (RelativeLayout)findViewById(R.id.buy_dialog_change_price_button_layout);
		delivTime = (TextView)findViewById(R.id.buy_dialog_deliv_time);

		procentButton = (TextView)findViewById(R.id.buy_dialog_procent_button);
		procentButton.setText(setText("price_21"));

		scaledPriceLL = (LinearLayout)findViewById(R.id.buy_activity_scaledPrices_ll);
		scaledPrices = (LinearLayout)findViewById(R.id.buy_activity_scaled_prices);
		scrollview = (ScrollView)findViewById(R.id.buy_scrollview);

		itemImg = (ImageView)findViewById(R.id.item_buy_image);

		//rabatt
		discountLL = (LinearLayout)findViewById(R.id.buy_dialog_discount_layout);
		discountTile = (TextView)findViewById(R.id.buy_dialog_discountexvat_tv);
		discountTile.setText(setText("price_23"));
		discount = (TextView)findViewById(R.id.buy_dialog_discounteexvat);
		discountVat = (TextView)findViewById(R.id.buy_dialog_dicountinvat);

		basePriceLL = (LinearLayout)findViewById(R.id.buy_dialog_baseprice_layout);
		basePriceTitle = (TextView)findViewById(R.id.buy_dialog_basepriceexvat_tv);
		basePriceTitle.setText(setText("price_24"));
		basePrice = (TextView)findViewById(R.id.buy_dialog_basepriceexvat);
		basePriceVat = (TextView)findViewById(R.id.buy_dialog_basepriceinvat);


		// The currency from the application is appended to the sum and price titles, for example
		// "(SEK)" after the sum label.
		sumTv.append("(" + ((AplicationInfo)getApplication()).getCurrency(false) + ")");
		sumTvVat.append("(" + ((AplicationInfo)getApplication()).getCurrency(false) + ")");
		priceTitle.append(" (" + ((AplicationInfo)getApplication()).getCurrency(false) + ")");

		// varArtControll is called twice here with the same article; results 1 and 3 take the
		// variant-fragment path, any other result shows the article's own info.
		if((varArtControll(item) == 1) || (varArtControll(item) == 3))
		{
			//varArtikel utan valt varArt
			qnty = (int)shoppingCart.getAmountOfArticleInCart(item.iId, rowIndex);
			// With nothing in the cart the quantity field starts at defQuant, or at 1 when
			// defQuant is 0.
			if(qnty == 0)
			{
				if(item.defQuant == 0)
				{
					input.setText("1");
				}
				else
				{
					input.setText(""+item.defQuant);
				}
			}

			if(varItemLabel != null)
			{
				varArtFragment.startingVarLabel = varItemLabel;
			}

			varArtFragment.startingvarart = varArtCode;


			// The commit is skipped when the activity is already finishing.
			if(!isFinishing())
			{
				transaction.add(R.id.buy_activity_fragments, varArtFragment, "varArtFragment");
				transaction.commit();
			}
		}
		else
		{
			// Result 2 with a loaded variant fills the info panel from the variant; otherwise it
			// is filled from the article.
			if((varArtControll(item) == 2) && varArt != null)
			{
				//varArtikel med valt varArt
				setupItemInfo(null, varArt);
			}
			else
			{
				//vanlig artikel
				setupItemInfo(item, null);
			}

			// The cart state is restored only when the row holds a positive quantity and the user
			// setting addCartItemsToNewRow is not 1; otherwise the screen starts with an empty
			// cart count.
			if((shoppingCart.getAmountOfArticleInCart(Id, rowIndex) > 0) && (((AplicationInfo)getApplication()).getUserSettings().addCartItemsToNewRow != 1))
			{
				qnty = (int)shoppingCart.getAmountOfArticleInCart(Id, rowIndex);

				ShoppingCartItem shoppingCartItem = shoppingCart.getSCItem(Id, rowIndex);

				double artPrice = (item != null) ? item.basePriceExVAT : varArt.basePriceExVat;
				// With scaled prices the unit price is derived from the row total, for example
				// amount 90 for 10 units gives 9; against a base price of 10, startPercentage
				// becomes (1 - 9/10) * 100 = 10.
				double cartPrice = ((item != null) && (item.scaledPrices != null) && !(item.scaledPrices.isEmpty())) ? (shoppingCartItem.amount / ((double)shoppingCartItem.itemQnty)) : shoppingCartItem.price;
				startPercentage = formatPrice(((1d - (cartPrice / artPrice)) * 100d), 0d, false, true);

				// An own price of -1 in either field means the row has no custom price, so the
				// row's normal totals are shown and the custom price button stays available.
				if((shoppingCartItem.ownItemPrice == -1) || (shoppingCartItem.ownItemPriceVat == -1))
				{
					sumPriceExVat.setText(formatPrice(Double.valueOf(shoppingCartItem.amount), Double.valueOf(0d), false, true));
					sumPriceInVat.setText(formatPrice(Double.valueOf(shoppingCartItem.amountVat), Double.valueOf(0d), false, true));
					customPriceButton.setVisibility(View.VISIBLE);
				}
				else
				{
					// Own price type 2 is a fixed percentage; the percentage is recomputed from
					// the stored own price, for example own price 80 against base 100 gives 20.
					if(shoppingCartItem.ownItemPriceType == 2) //fast procent
					{
						double temp = ((1 - (shoppingCartItem.ownItemPrice / item.basePriceExVAT)) * 100d);
						changePriceInput.setText(df.format(temp));
						startPercentage = formatPrice(temp, 0d, false, true);

						changeProcent = true;
						procentButton.setText(setText("price_8"));
						changePriceTitle.setText(setText("info_45"));

						// In percent mode the total field slides away, since only one percentage
						// value is edited.
						changePriceLayout.setAnimation(moveUpAnimation(250));
						changeBeloppLL.setAnimation(moveLeftAnimation());
						changeBeloppLL.setVisibility(View.GONE);

					}
					else //fast pris
					{
						// For a fixed own price the unit field shows the own price and the total
						// field shows it times qnty; both texts are kept for later restores.
						changePriceInput.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice), Double.valueOf(shoppingCartItem.ownItemPriceVat), false, false));
						startChangedPrice = changePriceInput.getText().toString();
						changeBeloppInput.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice * qnty), Double.valueOf(shoppingCartItem.ownItemPriceVat * qnty), false, false));
						startChangedBelopp = changeBeloppInput.getText().toString();
						startPercentage = formatPrice((1d - (shoppingCartItem.ownItemPrice / item.basePriceExVAT)) * 100d, 0d, false, true);

					}
					// Sums based on an own price are drawn in red; the normal-price button turns
					// them white again.
					sumPriceExVat.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice * qnty), Double.valueOf(0d), false, true));
					sumPriceExVat.setTextColor(Color.RED);
					sumPriceInVat.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPriceVat * qnty), Double.valueOf(0d), false, true));
					sumPriceInVat.setTextColor(Color.RED);
					customPriceButton.setVisibility(View.GONE);
					customPriceLL.setVisibility(View.VISIBLE);
					customPrice = true;

				}
				// Stored so the normal-price button can show the row's totals without the own
				// price.
				realAmount = shoppingCartItem.amount;
				realAmountVat = shoppingCartItem.amountVat;

				cart.setText(qnty + "");
				// A stored row text opens the text field with that text and switches the button
				// label to undo.
				if(item.textInput && shoppingCartItem.artTextInput != null && !shoppingCartItem.artTextInput.isEmpty())
				{
					messageText.setText(setText("undo"));
					messageText.setAnimation(slideRightAnimation());
					changeArtText.setAnimation(inFromLeftAnimation());
					changeArtText.setText(shoppingCartItem.artTextInput);
					changeArtText.setVisibility(View.VISIBLE);
				}
				prisExVatLL.setVisibility(View.VISIBLE);
				prisInVatLL.setVisibility(View.VISIBLE);
			}
			else
			{
				// Without a usable cart row the cart count shows 0, and the quantity field falls
				// back to defQuant further down.
				qnty = 0;
				cart.setText("0");

			}
			if(!isFinishing())
			{
				transaction.add(R.id.buy_activity_fragments, singArt, "singArtFragment");
				transaction.commit();
			}
		}

		// The image file is looked up as ESeller/imageUuid on external storage; if loading fails,
		// the placeholder drawable is shown, and both callbacks hide the image spinner.
		if(item.imageUuid != null && !item.imageUuid.isEmpty())
		{
			File sd = new File(Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + item.imageUuid);
			Picasso.with(this).load(sd).into(itemImg, new Callback() {
				@Override
				public void onSuccess()
				{
					imageProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError()
				{
					Picasso.with(BuyActivity.this).load(R.drawable.ic_contact_picture_2).into(itemImg);
					imageProgressBar.setVisibility(View.GONE);
				}
			});
		}
		else
		{
			// Articles without an image uuid show the placeholder directly, still through a
			// callback so the spinner is hidden.
			Picasso.with(this).load(R.drawable.ic_contact_picture_2).into(itemImg, new Callback() {
				@Override
				public void onSuccess()
				{
					imageProgressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError()
				{
					imageProgressBar.setVisibility(View.GONE);
				}
			});
		}

		// The quantity field shows the cart quantity when there is one, else defQuant or 1.
		if(qnty == 0)
		{
			if(item.defQuant == 0)
			{
				input.setText("1");
			}
			else
			{
				input.setText("" + item.defQuant);
			}
		}
		else
		{
			input.setText("" + qnty);
		}


		// Selecting all puts the selection end past 0, so Counter replaces the whole text on the
		// first digit instead of appending to it.
		input.selectAll();

		// Focusing the unit price field switches the keypad to price mode: the +1 and -1 keys go
		// blank and the comma key is shown.
		changePriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					changePrice = true;
					changeAmount = false;
					changeBelopp = false;

					bPlus.setText("");
					bMinus.setText("");
					bComma.setText(",");
				}
			}
		});

		// Focusing the total field switches to belopp mode with the same key labels as price mode.
		changeBeloppInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					changePrice = false;
					changeAmount = false;
					changeBelopp = true;

					bPlus.setText("");
					bMinus.setText("");
					bComma.setText(",");
				}
			}
		});

		// Focusing the quantity field restores amount mode, relabels the keys +1 and -1, and
		// blanks the comma key, which onClick then ignores.
		input.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					changePrice = false;
					changeAmount = true;
					changeBelopp = false;

					bPlus.setText("+1");
					bMinus.setText("-1");
					bComma.setText("");
				}
			}
		});

		// Every keypad key and panel button is routed to onClick, which switches on the view id.
		zeroButton.setOnClickListener(this);
		oneButton.setOnClickListener(this);
		twoButton.setOnClickListener(this);
		threeButton.setOnClickListener(this);
		fourButton.setOnClickListener(this);
		fiveButton.setOnClickListener(this);
		sixButton.setOnClickListener(this);
		sevenButton.setOnClickListener(this);
		eightButton.setOnClickListener(this);
		nineButton.setOnClickListener(this);
		bPlus.setOnClickListener(this);
		bMinus.setOnClickListener(this);
		bErase.setOnClickListener(this);
		bC.setOnClickListener(this);
		bEnter.setOnClickListener(this);
		bComma.setOnClickListener(this);
		customPriceButton.setOnClickListener(this);
		normalPriceButton.setOnClickListener(this);
		messageText.setOnClickListener(this);
		procentButton.setOnClickListener(this);
	}

	/**
	 * Fills the info panel from exactly one source: the article when item is non-null, otherwise
	 * the variant. Both paths gather the same locals, and the visibility rules below then treat
	 * them alike.
	 */
	public void setupItemInfo(Item item, VarArt varArt)
	{

		// 2 means no ordering info: it is changed only on the article path, so for a variant the
		// ordering row stays hidden.
		int getArticle = 2;

		String stockBalance = null;
		String delWeek = null;
		String delivTime = null;
		Double artPrice = null;
		Double artPriceVat = null;
		Double discount = null;
		Double discountVat = null;
		Double prisExVat = null;
		Double prisInVat = null;
		boolean isDiscounted = false;

		if(item != null)
		{
			getArticle = item.orderingArt ? 1 : 0;
			delivTime = item.delivTime;
			stockBalance = item.stockBalance;
			delWeek = item.nextDelivery;
			artPrice = item.basePriceExVAT;
			artPriceVat = item.basePriceInVAT;
			// The discount is the base price minus the current price, for example 120 - 100 = 20,
			// shown only when isDiscounted is true.
			discount = item.basePriceExVAT - item.priceExVAT;
			discountVat = item.basePriceInVAT - item.priceInVAT;
			prisExVat = item.priceExVAT;
			prisInVat = item.priceInVAT;
			isDiscounted = item.isDiscounted();

		}
		else if(varArt != null)
		{
			stockBalance = varArt.stockBalance;
			delWeek = varArt.nextDelivery;
			artPrice = varArt.basePriceExVat;
			artPriceVat = varArt.basePriceInkVat;
			discount = varArt.basePriceExVat - varArt.discExVat;
			discountVat = varArt.basePriceInkVat - varArt.discInkVat;
			prisExVat = varArt.price;
			prisInVat = varArt.priceVat;
			isDiscounted = varArt.isDiscounted();
		}

		if(getArticle == 1 || getArticle == 0)
		{
			orderArtLL.setVisibility(View.VISIBLE);
			if(getArticle == 1)
			{
				orderArt.setText(setText("yes"));
			}
			else
			{
				orderArt.setText(setText("no"));
			}
		}
		else
		{
			orderArtLL.setVisibility(View.GONE);

		}

		// Each optional row is shown only when its value is a non-empty string.
		if(delivTime != null && !delivTime.isEmpty())
		{
			delivTimeLL.setVisibility(View.VISIBLE);
			this.delivTime.setText(delivTime);
		}
		else
		{
			delivTimeLL.setVisibility(View.GONE);
		}

		if(stockBalance != null && !stockBalance.isEmpty())
		{
			saldoLL.setVisibility(View.VISIBLE);
			saldo.setText(stockBalance + "");

			inStockLL.setVisibility(View.VISIBLE);
			try
			{
				// The stock text is parsed as a number: "3.5" gives yes, "0" or "-2" give no, and
				// text that does not parse also gives no.
				double b = Double.parseDouble(stockBalance);
				if(b > 0)
				{
					inStock.setText(setText("yes"));
				}
				else
				{
					inStock.setText(setText("no"));
				}
			}
			catch(Exception e)
			{
				inStock.setText(setText("no"));
			}
		}
		else
		{
			saldoLL.setVisibility(View.GONE);
			inStockLL.setVisibility(View.GONE);
		}

		if(delWeek != null && !delWeek.isEmpty())
		{
			delweekLL.setVisibility(View.VISIBLE);
			this.delWeek.setText(delWeek);
		}
		else
		{
			delweekLL.setVisibility(View.GONE);
		}

		this.prisInVat.setText(formatPrice(prisInVat, Double.valueOf(0d), false, true));
		this.prisExVat.setText(formatPrice(prisExVat, Double.valueOf(0d), false, true));

		if(isDiscounted)
		{
			basePriceLL.setVisibility(View.VISIBLE);
			basePrice.setText(formatPrice(artPrice, Double.valueOf(0d), false, true));
			basePriceVat.setText(formatPrice(artPriceVat, Double.valueOf(0d), false, true));

			discountLL.setVisibility(View.VISIBLE);
			this.discount.setText(formatPrice(discount, Double.valueOf(0d), false, true));
			this.discountVat.setText(formatPrice(discountVat, Double.valueOf(0d), false, true));
		}
		else
		{
			basePriceLL.setVisibility(View.GONE);
			discountLL.setVisibility(View.GONE);
		}

		// One row per scaled price level is added, with two equal-weight columns (weight 1 each of
		// sum 2) for the level and its formatted price; the values are read from the field
		// this.item.
		if((item != null) && !item.scaledPrices.isEmpty())
		{
			scaledPriceLL.setVisibility(View.VISIBLE);

			for(int i=0; i < item.scaledPrices.size(); i++)
			{
				LinearLayout row = new LinearLayout(this);
				row.setWeightSum(2);
				scaledPriceLL.addView(row);

				TextView scaledPriceLevel = new TextView(this);
				TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				scaledPriceLevel.setLayoutParams(layoutParams);
				scaledPriceLevel.setText(this.item.scaledPrices.get(i).level);
				scaledPriceLevel.setTextColor(Color.WHITE);
				scaledPriceLevel.setShadowLayer(3, 1, 1, Color.BLACK);
				scaledPriceLevel.setTextSize(18);
				row.addView(scaledPriceLevel);

				TextView scaledPrice = new TextView(this);
				scaledPrice.setLayoutParams(new TableLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				scaledPrice.setText(formatPrice(this.item.scaledPrices.get(i).price, this.item.scaledPrices.get(i).priceVat, false, false));
				scaledPrice.setTextColor(Color.WHITE);
				scaledPrice.setShadowLayer(3, 1, 1, Color.BLACK);
				scaledPrice.setTextSize(18);
				row.addView(scaledPrice);
			}
		}

	}

	/**
	 * Returns the parent article held by the activity, even when a variant is selected; the
	 * receivers may replace it with a reloaded copy.
	 */
	public Item getItem()
	{
		return this.item;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{

			case R.id.bZero:
				// Zero in price mode replaces the text when the selection end is past 0, and
				// otherwise appends unless the text is exactly "0", so "0" never grows to "00".
				if(changePrice)
				{
					changedPriceSum = changePriceInput.getText().toString();
					if(changePriceInput.getSelectionEnd() > 0)
					{
						changePriceInput.setText("0");
					}
					else if(changedPriceSum.compareTo("0") != 0)
					{
						changePriceInput.setText(changedPriceSum + "0");
					}
				}
				else if(changeBelopp)
				{
					// In belopp mode zero only appends and only avoids "00"; there is no selection
					// check here.
					changedBeloppSum = changeBeloppInput.getText().toString();
					if(changedBeloppSum.compareTo("0") != 0)
					{
						changeBeloppInput.setText(changedBeloppSum + "0");

					}
				}
				else if(changeAmount)
				{
					sum = input.getText().toString();
					if(sum.compareTo("0") != 0)
					{
						input.setText(sum + "0");
					}
				}
				break;
			case R.id.bOne:
				if(changePrice)
				{
					// Counter's second argument picks the field: 1 is the quantity, 2 the unit
					// price, 3 the total.
					Counter("1", 2);
				}
				else if(changeBelopp)
				{
					Counter("1", 3);
				}
				else if(changeAmount)
				{
					Counter("1", 1);
				}
				break;
			case R.id.bTwo:
				if(changePrice)
				{
					Counter("2", 2);
				}
				else if(changeBelopp)
				{
					Counter("2", 3);
				}
				else if(changeAmount)
				{
					Counter("2", 1);
				}
				break;
			case R.id.bThree:
				if(changePrice)
				{
					Counter("3", 2);
				}
				else if(changeBelopp)
				{
					Counter("3", 3);
				}
				else if(changeAmount)
				{
					Counter("3", 1);
				}
				break;
			case R.id.bFour:
				if(changePrice)
				{
					Counter("4", 2);
				}
				else if(changeBelopp)
				{
					Counter("4", 3);
				}
				else if(changeAmount)
				{
					Counter("4", 1);
				}
				break;
			case R.id.bFive:
				if(changePrice)
				{
					Counter("5", 2);
				}
				else if(changeBelopp)
				{
					Counter("5", 3);
				}
				else if(changeAmount)
				{
					Counter("5", 1);
				}
				break;
			case R.id.bSix:
				if(changePrice)
				{
					Counter("6", 2);
				}
				else if(changeBelopp)
				{
					Counter("6", 3);
				}
				else if(changeAmount)
				{
					Counter("6", 1);
				}
				break;
			case R.id.bSeven:
				if(changePrice)
				{
					Counter("7", 2);
				}
				else if(changeBelopp)
				{
					Counter("7", 3);
				}
				else if(changeAmount)
				{
					Counter("7", 1);
				}
				break;
			case R.id.bEight:
				if(changePrice)
				{
					Counter("8", 2);
				}
				else if(changeBelopp)
				{
					Counter("8", 3);
				}
				else if(changeAmount)
				{
					Counter("8", 1);
				}
				break;
			case R.id.bNine:
				if(changePrice)
				{
					Counter("9", 2);
				}
				else if(changeBelopp)
				{
					Counter("9", 3);
				}
				else if(changeAmount)
				{
					Counter("9", 1);
				}
				break;

			case R.id.bPlus:
				// Plus acts only in amount mode; the field is parsed as a long, so "7" becomes
				// "8".
				if(!(changePrice) && !(changeBelopp) && (changeAmount))
				{
					temp = Long.parseLong(input.getText().toString());
					temp = temp + 1;
					input.setText(temp + "");
				}
				break;

			case R.id.bMinus:
				if(!(changePrice) && !(changeBelopp) && (changeAmount))
				{
					temp = Long.parseLong(input.getText().toString());
					// Minus stops at 0, so "0" stays "0".
					if(temp > 0)
					{
						temp = temp - 1;
					}
					input.setText(temp + "");
				}
				break;

			case R.id.bC:
				// Clear empties the price and total fields but sets the quantity to "0", the form
				// the plus, minus and erase keys parse.
				if(changePrice)
				{
					changePriceInput.setText("");
				}
				else if(changeBelopp)
				{
					changeBeloppInput.setText("");
				}
				else if(changeAmount)
				{
					input.setText("0");
				}
				break;

			case R.id.bErase:
				if(changePrice)
				{
					String text = changePriceInput.getText().toString();
					if(!text.isEmpty())
					{
						text = text.substring(0, text.length() - 1);
					}
					// Erase drops the last character, for example "12,5" becomes "12,"; an empty
					// field stays empty.
					changePriceInput.setText(text + "");
				}
				else if(changeBelopp)
				{
					String text = changeBeloppInput.getText().toString();
					if(!text.isEmpty())
					{
						text = text.substring(0, text.length() - 1);
					}
					changeBeloppInput.setText(text + "");
				}
				else if(changeAmount)
				{
					// Integer division by 10 drops the last digit: 123 becomes 12 and 5 becomes 0.
					temp = Long.parseLong(input.getText().toString());
					temp = temp / 10;
					input.setText(temp + "");
				}
				break;

			case R.id.bEnter:
				try
				{
					try
					{
						Integer.parseInt(input.getText().toString());
					}
					catch(Exception e)
					{
					}

					// The cart count is set right away from the quantity field, before the add
					// request returns.
					if(changeAmount)
					{
						cart.setText(input.getText().toString() + "");
					}

					// The quantity text goes to AsyncAddToCart together with the article, variant
					// and row; its ADD_TO_CART_BROADCAST reaches AddToCartReciever, which then
					// applies the custom price, so the own price is set only after the add
					// succeeds.
					startAddToCartWs(item, varArt, input.getText().toString(), rowIndex);

				}
				catch(NumberFormatException nfe)
				{
					startErrorDialog(this, setText("error_3"), setText("error_14"), true);
				}
				break;

			case R.id.bComma:
				// Comma is added at most once and only in price or belopp mode; an empty field
				// becomes "0,". The receiver later turns the comma into a dot before parsing.
				if(changePrice)
				{
					String text = changePriceInput.getText().toString();
					if(!text.contains(","))
					{
						if(text.isEmpty())
						{
							text = "0";
						}
						changePriceInput.setText(text + ",");
					}
				}
				else if(changeBelopp)
				{
					String text = changeBeloppInput.getText().toString();
					if(!text.contains(","))
					{
						if(text.isEmpty())
						{
							text = "0";
						}
						changeBeloppInput.setText(text + ",");
					}

				}
				break;

			// Opening the custom price panel restores the last confirmed price and total texts and
			// scrolls down to the panel.
			case R.id.buy_dialog_custom_price_button:
				changePriceInput.setText(this.startChangedPrice);
				changeBeloppInput.setText(this.startChangedBelopp);
				customPriceLL.setAnimation(inFromLeftAnimation());
				customPriceLL.setVisibility(View.VISIBLE);
				customPriceButton.setVisibility(View.GONE);
				customPrice = true;
				sendScroll();
				break;

			// Returning to the normal price resets the keypad to amount mode, forgets the saved
			// texts, shows the real row totals in white and stores -1 as the row's own prices, the
			// same value the cart checks treat as no custom price.
			case R.id.buy_dialog_normal_price_button:
				customPrice = false;
				customPriceLL.setAnimation(outToLeftAnimation());
				scaledPriceLL.setAnimation(moveUpAnimation(500));
				customPriceLL.setVisibility(View.GONE);
				customPriceButton.setAnimation(inFromRightAnimation());
				customPriceButton.setVisibility(View.VISIBLE);
				input.requestFocus();
				changePrice = false;
				changeAmount = true;
				changeBelopp = false;
				this.startChangedBelopp = "";
				this.startChangedPrice = "";
				sumPriceExVat.setText(formatPrice(Double.valueOf(realAmount), Double.valueOf(0d), false, true));
				sumPriceExVat.setTextColor(Color.WHITE);
				sumPriceInVat.setText(formatPrice(Double.valueOf(realAmountVat), Double.valueOf(0d), false, true));
				sumPriceInVat.setTextColor(Color.WHITE);
				shoppingCart.customPriceOnItem(Id, -1.0, -1.0, 0);
				break;

			case R.id.buy_dialog_item_text_button:
				// The toggle depends on the current label: if it reads "Text" in any case the text
				// field opens, otherwise it closes; the typed text stays in artText.
				if(messageText.getText().toString().equalsIgnoreCase("Text"))
				{
					messageText.setText(setText("undo"));
					messageText.setAnimation(slideRightAnimation());
					changeArtText.setAnimation(inFromLeftAnimation());
					changeArtText.setVisibility(View.VISIBLE);
				}
				else
				{
					messageText.setText(setText("text"));
					messageText.setAnimation(slideLeftAnimation());
					changeArtText.setAnimation(outToLeftAnimation());
					changeArtText.setVisibility(View.GONE);
				}
				break;

			case R.id.buy_dialog_procent_button:
				// Leaving percent mode restores the saved unit price and total texts and shows the
				// total field again; entering it shows the saved percentage and hides the total
				// field.
				if(changeProcent)
				{
					changeProcent = false;
					procentButton.setText(setText("price_21"));
					changePriceTitle.setText(setText("price_5"));

					changePriceInput.setText(this.startChangedPrice);
					changeBeloppInput.setText(this.startChangedBelopp);

					changeBeloppLL.setAnimation(moveRightAnimation());
					changeBeloppLL.setVisibility(View.VISIBLE);

					changePriceInput.selectAll();
					sendScroll();
				}
				else
				{
					changeProcent = true;
					procentButton.setText(setText("price_8"));
					changePriceTitle.setText(setText("info_45"));
					changePriceInput.setText(this.startPercentage);
					changePriceLayout.setAnimation(moveUpAnimation(250));

					changeBeloppLL.setAnimation(moveLeftAnimation());
					changeBeloppLL.setVisibility(View.GONE);

					changePriceInput.selectAll();
				}
				break;
		}
	}

	/**
	 * Appends one digit to the chosen field, replacing the text when the selection end is past 0
	 * or when the text is exactly "0": "0" plus "5" gives "5", and "12" plus "5" gives "125".
	 */
	private void Counter(String nr, int which)
	{
		switch(which)
		{
			case 1: // amountInput
				sum = input.getText().toString();
				if(input.getSelectionEnd() > 0)
				{
					input.setText(nr);
				}
				else if(sum.compareTo("0") == 0)
				{
					input.setText(nr);
					sum = nr;
				}
				else
				{
					input.setText(sum + nr);
				}
				break;
			case 2: // priceInput
				changedPriceSum = changePriceInput.getText().toString();
				if(changePriceInput.getSelectionEnd() > 0)
				{
					changePriceInput.setText(nr);
				}
				else if(changedPriceSum.compareTo("0") == 0)
				{
					changePriceInput.setText(nr);
					changedPriceSum = nr;
				}
				else
				{
					changePriceInput.setText(changedPriceSum + nr);
				}
				break;
			case 3: // beloppInput
				changedBeloppSum = changeBeloppInput.getText().toString();
				if(changeBeloppInput.getSelectionEnd() > 0)
				{
					changeBeloppInput.setText(nr);
				}
				else if(changedBeloppSum.compareTo("0") == 0)
				{
					changeBeloppInput.setText(nr);
					changedBeloppSum = nr;
				}
				else
				{
					changeBeloppInput.setText(changedBeloppSum + nr);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Switches the screen to the given variant: it looks up the variant's cart row under row index
	 * "-" and fills the cart count, sums, custom price fields and info panel from that row, or
	 * resets them when there is none.
	 */
	public void changeVarArt(VarArt varArt)
	{
		input.requestFocus();
		this.varArt = varArt;
		ShoppingCartItem art = shoppingCart.getSCItem(item, this.varArt, "-");
		if(art != null)
		{
			cart.setText(((int)shoppingCart.getAmountOfUnlockedArticleInCart(item, this.varArt)) + "");
			prisExVatLL.setVisibility(View.VISIBLE);
			prisInVatLL.setVisibility(View.VISIBLE);

			double artPrice = this.varArt.basePriceExVat;
			double cartPrice = art.price;
			// The percentage compares the row's unit price with the variant's base price, for
			// example 45 against 50 gives 10; an own price overwrites it a few lines below.
			startPercentage = formatPrice(((1d - (cartPrice / artPrice)) * 100d), 0d, false, true);
			if((art.ownItemPrice == -1) || (art.ownItemPriceVat == -1))
			{
				sumPriceExVat.setText(formatPrice(Double.valueOf(art.amount), Double.valueOf(0d), false, true));
				sumPriceInVat.setText(formatPrice(Double.valueOf(art.amountVat), Double.valueOf(0d), false, true));
				customPriceButton.setVisibility(View.VISIBLE);
				customPriceLL.setVisibility(View.GONE);
				sumPriceInVat.setTextColor(Color.WHITE);
				sumPriceExVat.setTextColor(Color.WHITE);
				customPrice = false;
			}
			else
			{
				// These sums use qnty, the quantity set in initialize, while the total field below
				// uses the variant's unlocked cart count.
				sumPriceExVat.setText(formatPrice(Double.valueOf(art.ownItemPrice * qnty), Double.valueOf(0d), false, true));
				sumPriceExVat.setTextColor(Color.RED);
				sumPriceInVat.setText(formatPrice(Double.valueOf(art.ownItemPriceVat * qnty), Double.valueOf(0d), false, true));
				startPercentage = formatPrice(((1d - (art.ownItemPrice / this.varArt.basePriceExVat)) * 100d), 0d, false, true);
				if(art.ownItemPriceType == 2)
				{
					changePriceInput.setText(startPercentage);
					changeProcent = true;
					procentButton.setText(setText("price_8"));
					changePriceTitle.setText(setText("info_45"));

					changePriceLayout.setAnimation(moveUpAnimation(250));
					changeBeloppLL.setAnimation(moveLeftAnimation());
					changeBeloppLL.setVisibility(View.GONE);
				}
				else
				{
					// The fixed unit price is shown as the own price, and the amount as the own
					// price times the variant's unlocked cart count.
					changePriceInput.setText(df.format(art.ownItemPrice));
					changeBeloppInput.setText(df.format(art.ownItemPrice * shoppingCart.getAmountOfUnlockedArticleInCart(item, this.varArt)));
				}
				sumPriceInVat.setTextColor(Color.RED);
				customPriceButton.setVisibility(View.GONE);
				customPriceLL.setVisibility(View.VISIBLE);
				customPrice = true;

			}
			// The quantity field shows the unlocked cart count for the variant, looked up with a
			// null article.
			input.setText(((int)shoppingCart.getAmountOfUnlockedArticleInCart(null, this.varArt)) + "");
		}
		else
		{
			// Without a cart row the quantity starts at 1, the sums are hidden and any custom
			// price state is cleared.
			input.setText("1");
			cart.setText("0");
			prisExVatLL.setVisibility(View.GONE);
			prisInVatLL.setVisibility(View.GONE);
			customPriceButton.setVisibility(View.GONE);
			customPriceLL.setVisibility(View.GONE);
			sumPriceInVat.setTextColor(Color.WHITE);
			sumPriceExVat.setTextColor(Color.WHITE);
			customPrice = false;
		}
		setupItemInfo(null, this.varArt);
		// The Enter key is disabled for variants whose artBuy flag is false, so they cannot be
		// added.
		if(!this.varArt.artBuy)
		{
			bEnter.setEnabled(false);
		}
		else
		{
			bEnter.setEnabled(true);
		}
	}

	/**
	 * A background thread waits 100 ms and then posts the scroll through a Handler bound to the
	 * calling thread, so the scroll to the bottom runs after the newly shown panel has been laid
	 * out.
	 */
	private void sendScroll()
	{
		final Handler handler = new Handler();
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				try
				{
					Thread.sleep(100);
				}
				catch(InterruptedException e)
				{
				}
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		});
		t.start();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// Both receivers are registered on every resume and unregistered in onPause, so
			// broadcasts that arrive while the activity is paused are not handled.
			IntentFilter invoiceReceiverFilter = new IntentFilter("com.caltetec.e_seller.UPDATEPRICE_INTENT");

			reciever = new ItemResponseReciever();
			LocalBroadcastManager.getInstance(this).registerReceiver(reciever, invoiceReceiverFilter);

			addToCartReciever = new AddToCartReciever();
			IntentFilter addToCartFilter = new IntentFilter("com.caltetec.e_seller.ADD_TO_CART_BROADCAST");

			LocalBroadcastManager.getInstance(this).registerReceiver(addToCartReciever, addToCartFilter);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(reciever);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(addToCartReciever);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The price receiver is unregistered here again; it may already have removed itself in
		// onReceive or in onPause.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(reciever);
	}

	/**
	 * Reacts to price updates for a category group. When the article belongs to that group, the
	 * receiver removes itself, so it fires at most once per resume, then reloads the article and
	 * shows its base prices in the price fields.
	 */
	public class ItemResponseReciever extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				String updateGroupId = intent.getStringExtra("updateGroupId");

				if((item != null) && item.isPartOfCat(updateGroupId))
				{
					LocalBroadcastManager.getInstance(BuyActivity.this).unregisterReceiver(reciever);
					item = applicationDb.getItemWithId(item.iId);
					prisInVat.setText(formatPrice(Double.valueOf(item.basePriceInVAT), Double.valueOf(0d), false, true));
					prisExVat.setText(formatPrice(Double.valueOf(item.basePriceExVAT), Double.valueOf(0d), false, true));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * One-shot receiver for the fetch started by startGetItemWs: it unregisters first, and on
	 * success reloads the article and runs initialize; on error the screen is left without keypad
	 * setup.
	 */
	private class GetItemReciever extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LocalBroadcastManager.getInstance(BuyActivity.this).unregisterReceiver(getItemReciever);
			boolean error = intent.getBooleanExtra("error", false);
			String statusCode = intent.getStringExtra("statusCode");
			if(!error)
			{
				item = applicationDb.getItemWithId(item.iId);
				initialize();
			}
		}
	}

	private void startGetItemWs(Item item)
	{
		// The receiver is registered before the task starts so that its broadcast cannot arrive
		// unheard.
		getItemReciever = new GetItemReciever();
		IntentFilter getItemeFilter = new IntentFilter("com.caltetec.e_seller.GET_ITEM_BROADCAST");
		LocalBroadcastManager.getInstance(this).registerReceiver(getItemReciever, getItemeFilter);

		new AsyncGetItem(item, false, true, -1, -1).execute();
	}

	/**
	 * Used when the add reports the article as deleted: the price rows and custom price button
	 * disappear and the quantity shows 0.
	 */
	public void undoAddToCart()
	{
		prisExVatLL.setVisibility(View.GONE);
		prisInVatLL.setVisibility(View.GONE);
		customPriceButton.setVisibility(View.GONE);
		input.setText("0");
	}

	private void startAddToCartWs(Item item, VarArt varArt, String amount, String rowIndex)
	{
		// The progress bar stays visible until AddToCartReciever hides it.
		progressBar.setVisibility(View.VISIBLE);

		new AsyncAddToCart(item, varArt, amount, false, "999", -1, rowIndex).execute();
	}


	private class AddToCartReciever extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean error = intent.getBooleanExtra("error", false);
			String statusCode = intent.getStringExtra("statusCode");
			String itemId = intent.getStringExtra("itemId");
			String itemName = intent.getStringExtra("itemName");
			int itemQnty = intent.getIntExtra("itemQnty", 0);
			int itemLastAddedQnty = intent.getIntExtra("itemLastAddedQnty", 0);
			String rowIndex = intent.getStringExtra("cartRow");
			String itemArtCode = intent.getStringExtra("itemArtCode");
			String fragmentIndex = intent.getStringExtra("fragmentIndex");
			String amount = intent.getStringExtra("itemAmount");
			String amountVat = intent.getStringExtra("itemAmountVat");

			// The progress bar is hidden on every result, error or not; on error nothing else
			// changes.
			progressBar.setVisibility(View.INVISIBLE);

			if(!error)
			{
				if(Objects.equals(statusCode, "deletedArt"))
				{
					undoAddToCart();
				}
				else
				{
					// The row reported by the add becomes the activity's row, and its totals
					// become the real amounts used by the normal-price button.
					BuyActivity.this.rowIndex = rowIndex;
					ShoppingCartItem shoppingCartItem = shoppingCart.getSCItem(itemId, rowIndex);
					realAmount = shoppingCartItem.amount;
					realAmountVat = shoppingCartItem.amountVat;

					if(customPrice)
					{
						// Percent mode is checked first, whichever field has focus. If the keypad
						// is in amount mode and percent mode is off, none of these branches runs,
						// so the row keeps its earlier own price while the sums below are redrawn
						// from it.
						if(changeProcent)
						{
							shoppingCartItem.ownItemPriceType = 2;
							// The percentage is capped at 100 and turned into a factor on the row
							// price: 25 on a price of 80 gives 80 * 0.75 = 60, and 150 gives 0.
							// Negative values are not capped, so -10 gives 1.1 times the price.
							double procentValue = Double.parseDouble(changePriceInput.getText().toString().replaceAll(",", "."));
							if(procentValue > 100)
							{
								procentValue = 100;
							}
							procentValue = 100 - procentValue;
							procentValue = procentValue / 100;
							shoppingCartItem.ownItemPrice = shoppingCartItem.price * procentValue;
							shoppingCartItem.ownItemPriceVat = shoppingCartItem.priceVat * procentValue;
							changePriceInput.setText(formatPrice(Double.valueOf(Double.parseDouble(changePriceInput.getText().toString().replaceAll(",", "."))), Double.valueOf(0d), false, true));
							startPercentage = changePriceInput.getText().toString();
						}
						else if(changePrice)
						{
							// Type 1 is a fixed unit price; the comma typed on the keypad is
							// replaced by a dot before parsing.
							shoppingCartItem.ownItemPriceType = 1;
							shoppingCartItem.ownItemPrice = Double.parseDouble(changePriceInput.getText().toString().replaceAll(",", "."));
							// The own price with VAT is the net price / (1 - VAT share).
							// Example: 100 with share 0.2 gives 125.
							shoppingCartItem.ownItemPriceVat = Double.parseDouble(changePriceInput.getText().toString().replaceAll(",", ".")) / (1 - shoppingCartItem.GetVatShare());
							changePriceInput.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice), Double.valueOf(shoppingCartItem.ownItemPriceVat), false, false));
							changeBeloppInput.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice * shoppingCartItem.itemQnty), Double.valueOf(shoppingCartItem.ownItemPriceVat * shoppingCartItem.itemQnty), false, false));
							startChangedPrice = changePriceInput.getText().toString();
							startChangedBelopp = changeBeloppInput.getText().toString();
							startPercentage = formatPrice((1d - (shoppingCartItem.ownItemPrice / item.basePriceExVAT)) * 100d, 0d, false, true);
						}
						else if(changeBelopp)
						{
							shoppingCartItem.ownItemPriceType = 1;
							// A typed total is split over the row quantity: 250 over 5 units gives
							// a unit price of 50, and with a VAT share of 0.2 the VAT price is 250
							// / 0.8 / 5 = 62.5.
							shoppingCartItem.ownItemPrice = Double.parseDouble(changeBeloppInput.getText().toString().replaceAll(",", ".")) / shoppingCartItem.itemQnty;
							shoppingCartItem.ownItemPriceVat = (Double.parseDouble(changeBeloppInput.getText().toString().replaceAll(",", ".")) / (1 - shoppingCartItem.GetVatShare())) / shoppingCartItem.itemQnty;
							changePriceInput.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice), Double.valueOf(shoppingCartItem.ownItemPriceVat), false, false));
							changeBeloppInput.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice * shoppingCartItem.itemQnty), Double.valueOf(shoppingCartItem.ownItemPriceVat * shoppingCartItem.itemQnty), false, false));
							startChangedPrice = changePriceInput.getText().toString();
							startChangedBelopp = changeBeloppInput.getText().toString();
							startPercentage = formatPrice((1d - (shoppingCartItem.ownItemPrice / item.basePriceExVAT)) * 100d, 0d, false, true);

						}
						// Own-price sums are the unit own price times the row quantity, drawn in
						// red.
						sumPriceExVat.setTextColor(Color.RED);
						sumPriceInVat.setTextColor(Color.RED);
						sumPriceExVat.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPrice * shoppingCartItem.itemQnty), Double.valueOf(0d), false, true));
						sumPriceInVat.setText(formatPrice(Double.valueOf(shoppingCartItem.ownItemPriceVat * shoppingCartItem.itemQnty), Double.valueOf(0d), false, true));
					}
					else
					{
						// Without a custom price the row gets type 0 and startPercentage is
						// derived from the actual unit price, as in initialize, so a later switch
						// to percent mode starts from the discount already in effect.
						double artPrice = ((varArt != null) ? varArt.basePriceExVat : item.basePriceExVAT);
						double cartPrice = (((item != null) && (item.scaledPrices != null) && !(item.scaledPrices.isEmpty())) ? (shoppingCartItem.amount / ((double)shoppingCartItem.itemQnty)) : shoppingCartItem.price);
						startPercentage = formatPrice((1d - (cartPrice / artPrice)) * 100d, 0d, false, true);

						shoppingCartItem.ownItemPriceType = 0;
						sumPriceExVat.setText(formatPrice(Double.valueOf(shoppingCartItem.amount), Double.valueOf(0d), false, true));
						sumPriceInVat.setText(formatPrice(Double.valueOf(shoppingCartItem.amountVat), Double.valueOf(0d), false, true));
						prisExVatLL.setAnimation(inFromLeftAnimation());
						prisInVatLL.setAnimation(inFromLeftAnimation());
						prisExVatLL.setVisibility(View.VISIBLE);
						prisInVatLL.setVisibility(View.VISIBLE);
						customPriceButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Empty override; this screen does not act on permission results.
	 */
	@Override
	public void onPermissionsGranted(int requestCode)
	{
	}
}
