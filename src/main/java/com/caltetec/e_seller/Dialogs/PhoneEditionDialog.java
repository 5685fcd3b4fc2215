/*
 * Shows a full-screen dialog that opens pages of a web application in an embedded WebView, chosen
 * from a menu of buttons. onCreate reads the base URL, the URL-encoded sign and password, and any
 * cached session id with its timestamp from the Application object, and shows a URL entry page
 * instead of the menu when no base URL is set. Each menu button builds a path that changeView
 * loads before flipping the ViewSwitcher from the menu to the web view. Without a fresh session id
 * the path carries the login and password; otherwise the id becomes a path segment. The web client
 * takes a new session id from a finished page's URL and stores it back in the Application, so
 * later dialogs can reuse it until oldSessionId treats it as expired after 19 minutes.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;

import java.util.Calendar;
import java.util.Date;

public class PhoneEditionDialog extends Dialog implements View.OnClickListener {
    Activity activity;
    Dialog dialog;
    Button menu;
    Button calendar;
    Button custCe;
    Button custCeCur;
    Button contCe;
    Button contCeCur;
    Button orderCe;
    Button personalCe;
    Button personalCeCurrent;
    Button artCe;
    Button backButton;
    ImageView closeButton;
    public ViewSwitcher switcher;
    TextView phoneEditionTitle;
    LinearLayout errorPage;
    WebView wv;
    public ProgressBar pb;
    /**
     * True while the switcher shows the web view; the close icon uses it to choose between going
     * back to the menu and dismissing the dialog.
     */
    public boolean secondView = false;
    /**
     * Full URL last opened from the menu; onKeyDown compares it with lastLoadedUrl to decide
     * whether Back leaves the web view or steps back in its history.
     */
    String startUrl = "";
    String lastLoadedUrl = "";
    TextView urlDoneButton;
    LinearLayout noUrlPage;
    LinearLayout mainPage;
    EditText urlInput;
    Button changeUrlButton;
    TextView phoneEdError;
    TextView phoneEdError2;
    String baseUrl;
    /**
     * Time the current session id was obtained; oldSessionId measures its age from this value.
     */
    Date timeStamp;
    String sessionId;
    String sign;
    String password;
    /**
     * When true, the next page that finishes loading has its URL parsed for a new session id.
     */
    boolean getSessionId;

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Kept so onKeyDown can tell when the page on screen is the one the menu opened.
            lastLoadedUrl = url;
            pb.setVisibility(View.GONE);
            wv.setVisibility(View.VISIBLE);
            // The scroll to the top runs 500 ms later, after the page has had time to lay out.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wv.scrollTo(0, 0);
                }
            }, 500);
            try {
                if (getSessionId) {
                    sessionId = url.substring(url.indexOf("phone/") + 6, url.indexOf("/krasp"));
                    ((AplicationInfo) activity.getApplication()).sessionId = sessionId;
                    Calendar c = Calendar.getInstance();
                    timeStamp = c.getTime();
                    ((AplicationInfo) activity.getApplication()).timeStampOnSessionId = timeStamp;
                    // Cleared so that later navigation inside the session does not overwrite the
                    // id.
                    getSessionId = false;
                }
            } catch (Exception e) {
                // A URL without the expected markers makes substring throw, and the flag stays set
                // so the next finished page tries again.
                getSessionId = true;
                e.printStackTrace();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL or one without a host is swallowed: returning true stops the WebView from
            // loading it, and nothing else is opened.
            if (url != null && Uri.parse(url).getHost() != null) {
                // A host that appears anywhere in baseUrl, or that contains "maps.google", stays
                // inside the WebView. Any other host is handed to the system as an ACTION_VIEW
                // intent.
                if (baseUrl.contains(Uri.parse(url).getHost()) || Uri.parse(url).getHost().contains("maps.google")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                return true;
            } else {
                return true;
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error page replaces the web view until its back button reloads the page.
            errorPage.setVisibility(View.VISIBLE);
            wv.setVisibility(View.GONE);
        }
    }


    public PhoneEditionDialog(Activity activity) {
        super(activity, R.style.AppBaseTheme);

        // requestWindowFeature must come before the content view is set, which happens later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_edition_dialog);
        errorPage = (LinearLayout) findViewById(R.id.phone_ed_errorpage);
        mainPage = (LinearLayout) findViewById(R.id.phone_ed_main_ll);
        noUrlPage = (LinearLayout) findViewById(R.id.phone_ed_nourl_ll);
        urlInput = (EditText) findViewById(R.id.phone_ed_url);
        phoneEdError = (TextView) findViewById(R.id.phone_ed_errormsg);
        // All labels come from BaseActivity.setText using text keys, so the owning activity must
        // be a BaseActivity.
        phoneEdError.setText(((BaseActivity) activity).setText("pe_11"));
        phoneEdError2 = (TextView) findViewById(R.id.phone_ed_error2);
        phoneEdError2.setText(((BaseActivity) activity).setText("pe_12"));
        urlDoneButton = (TextView) findViewById(R.id.phone_ed_url_done_button);
        urlDoneButton.setText(((BaseActivity) activity).setText("done"));
        backButton = (Button) findViewById(R.id.phone_ed_pageback);
        backButton.setText(((BaseActivity) activity).setText("back"));
        closeButton = (ImageView) findViewById(R.id.phone_ed_back);
        closeButton.setOnClickListener(this);
        pb = (ProgressBar) findViewById(R.id.phone_ed_pb);
        wv = (WebView) findViewById(R.id.phone_ed_webview);
        menu = (Button) findViewById(R.id.phone_ed_menu);
        // The leading tabs indent each button label.
        menu.setText("\t\t" + ((BaseActivity) activity).setText("pe_3"));
        phoneEditionTitle = (TextView) findViewById(R.id.phone_ed_title);
        phoneEditionTitle.setText(((BaseActivity) activity).setText("pe_1"));
        calendar = (Button) findViewById(R.id.phone_ed_calendar);
        calendar.setText("\t\t" + ((BaseActivity) activity).setText("pe_4"));
        custCe = (Button) findViewById(R.id.phone_ed_customercentral);
        custCe.setText("\t\t" + ((BaseActivity) activity).setText("pe_5"));
        custCeCur = (Button) findViewById(R.id.phone_ed_customercentral_current);
        // The current-customer button is made visible and labelled only when the application holds
        // a customer; the contact button below follows the same rule.
        if (((AplicationInfo) activity.getApplication()).getCustomer() != null) {
            custCeCur.setVisibility(View.VISIBLE);
            custCeCur.setText("\t\t" + ((BaseActivity) activity).setText("pe_5") + " (" + ((AplicationInfo) activity.getApplication()).getCustomer().customerName + ")");
        }
        contCe = (Button) findViewById(R.id.phone_ed_contactcentral);
        contCe.setText("\t\t" + ((BaseActivity) activity).setText("pe_6"));
        contCeCur = (Button) findViewById(R.id.phone_ed_contactcentral_current);
        if (((AplicationInfo) activity.getApplication()).getContact() != null) {
            contCeCur.setVisibility(View.VISIBLE);
            contCeCur.setText("\t\t" + ((BaseActivity) activity).setText("pe_6") + " (" + ((AplicationInfo) activity.getApplication()).getContact().firstName + " " + ((AplicationInfo) activity.getApplication()).getContact().lastName + ")");
        }
        orderCe = (Button) findViewById(R.id.phone_ed_ordercentral);
        orderCe.setText("\t\t" + ((BaseActivity) activity).setText("pe_7"));
        personalCe = (Button) findViewById(R.id.phone_ed_personalcentral);
        personalCe.setText("\t\t" + ((BaseActivity) activity).setText("pe_8"));
        personalCeCurrent = (Button) findViewById(R.id.phone_ed_personalcentral_current);
        changeUrlButton = (Button) findViewById(R.id.phone_ed_chnage_url);
        changeUrlButton.setText("\t\t" + ((BaseActivity) activity).setText("pe_10"));
        // Unlike the customer and contact buttons, this label reads the current user's name
        // without a null check.
        personalCeCurrent.setText("\t\t" + ((BaseActivity) activity).setText("pe_8") + " (" + ((AplicationInfo) activity.getApplication()).getCurentUser().name + ")");
        artCe = (Button) findViewById(R.id.phone_ed_artcentral);
        artCe.setText("\t\t" + ((BaseActivity) activity).setText("pe_9"));
        switcher = (ViewSwitcher) findViewById(R.id.phone_ed_viewPager);
        menu.setOnClickListener(this);
        calendar.setOnClickListener(this);
        custCe.setOnClickListener(this);
        contCe.setOnClickListener(this);
        custCeCur.setOnClickListener(this);
        contCeCur.setOnClickListener(this);
        orderCe.setOnClickListener(this);
        personalCe.setOnClickListener(this);
        personalCeCurrent.setOnClickListener(this);
        artCe.setOnClickListener(this);
        backButton.setOnClickListener(this);
        changeUrlButton.setOnClickListener(this);
        urlDoneButton.setOnClickListener(this);


        baseUrl = ((AplicationInfo) activity.getApplication()).getUserSettings().phoneEditionUrl;
        // Sign and password are URL-encoded because they are put into the query string of the
        // login URL.
        sign = Uri.encode(((AplicationInfo) activity.getApplication()).getCurentUser().sign);
        password = Uri.encode(((AplicationInfo) activity.getApplication()).getCurentUser().pass);
        sessionId = ((AplicationInfo) activity.getApplication()).sessionId;
        timeStamp = ((AplicationInfo) activity.getApplication()).timeStampOnSessionId;
        // With no base URL the menu is hidden and the URL entry page is shown; initWv still runs
        // below.
        if (baseUrl == null || baseUrl.isEmpty()) {
            mainPage.setVisibility(View.GONE);
            noUrlPage.setVisibility(View.VISIBLE);
        }
        // oldSessionId also sets getSessionId to true itself whenever it reports the id as
        // expired.
        if (sessionId == null || oldSessionId()) {
            getSessionId = true;

        } else {
            getSessionId = false;
        }

        initWv();

    }

    /**
     * Attaches the web client, enables JavaScript, and fits wide pages to the screen. When a
     * session id is needed, it loads the menu page with the login credentials while the switcher
     * still shows the button menu, so that onPageFinished can capture an id before the user picks
     * a page. It runs from onCreate and again after a new base URL is saved.
     */
    public void initWv() {
        wv.setWebViewClient(new myWebClient());
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(false);
        if (getSessionId) {
            wv.loadUrl(baseUrl + "/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=htmeny.d&phone=true");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the error page and reloads whatever the WebView last tried to load.
            case R.id.phone_ed_pageback:
                errorPage.setVisibility(View.GONE);
                wv.setAnimation(((BaseActivity) activity).inFromLeftAnimation());
                wv.setVisibility(View.VISIBLE);
                wv.reload();
                break;
            // The close icon first returns from the web view to the menu, and dismisses the dialog
            // only from the menu.
            case R.id.phone_ed_back:
                if (secondView) {
                    secondView = false;
                    switcher.showPrevious();
                } else {
                    this.dismiss();
                }
                break;
            case R.id.phone_ed_menu:
                // Every menu case follows this pattern. A missing or stale id sends the
                // credentials in the query, and the page that finishes can then supply a new id. A
                // fresh id is placed as a path segment instead. The dlg value selects the page,
                // and the resulting full URL is kept in startUrl.
                if (sessionId == null || oldSessionId()) {
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=htmeny.d&phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=htmeny.d&phone=true");
                }
                break;
            case R.id.phone_ed_calendar:
                if (sessionId == null || oldSessionId()) {
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=htcald.d&phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=htcald.d&phone=true");
                }
                break;
            case R.id.phone_ed_customercentral:
                if (sessionId == null || oldSessionId()) {
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=ht20.d&phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=ht20.d&phone=true");
                }
                break;
            case R.id.phone_ed_customercentral_current:
                if (sessionId == null || oldSessionId()) {
                    // Adds the current customer's code after "Z" in the dlg value. The button is
                    // shown only when a customer is set.
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=ht20z.d Z " + ((AplicationInfo) activity.getApplication()).getCustomer().customerCode + "&phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=ht20z.d Z " + ((AplicationInfo) activity.getApplication()).getCustomer().customerCode + "&phone=true");
                }
                break;
            case R.id.phone_ed_contactcentral:
                if (sessionId == null || oldSessionId()) {
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=htcnt.d&phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=htcnt.d&phone=true");
                }
                break;
            case R.id.phone_ed_ordercentral:
                if (sessionId == null || oldSessionId()) {
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=ht30.d&phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=ht30.d&phone=true");
                }
                break;
            case R.id.phone_ed_personalcentral:
                if (sessionId == null || oldSessionId()) {
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=ht26.d&phone=true");

                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=ht26.d&phone=true");
                }
                break;
            case R.id.phone_ed_personalcentral_current:
                if (sessionId == null || oldSessionId()) {
                    // For the current user, the sign itself is passed after "Z" in the dlg value.
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=ht26z.d Z " + sign + "  &phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=ht26z.d Z " + sign + "  &phone=true");
                }
                break;
            case R.id.phone_ed_artcentral:
                if (sessionId == null || oldSessionId()) {
                    startUrl = changeView("/krasp.aspx?login=" + sign + "&passwd=" + password + "&dlg=ht10.d&phone=true");
                } else {
                    startUrl = changeView("/" + sessionId + "/krasp.aspx?dlg=ht10.d&phone=true");
                }
                break;
            case R.id.phone_ed_chnage_url:
                // Opens the URL entry page prefilled with the current base URL.
                mainPage.setVisibility(View.GONE);
                noUrlPage.setAnimation(((BaseActivity) activity).inFromLeftAnimation());
                urlInput.setText(baseUrl);
                noUrlPage.setVisibility(View.VISIBLE);
                break;
            case R.id.phone_ed_url_done_button:
                String temp = urlInput.getText().toString();
                // A non-empty URL is saved through the activity's database and becomes the new
                // base; an empty one leaves everything unchanged and shows an error on the field.
                if (!temp.isEmpty()) {
                    baseUrl = temp;
                    ((BaseActivity) activity).applicationDb.insertPhoneEditionUrl(baseUrl);

                    noUrlPage.setVisibility(View.GONE);
                    mainPage.setAnimation(((BaseActivity) activity).inFromRightAnimation());
                    secondView = false;
                    mainPage.setVisibility(View.VISIBLE);
                    // Reinitialises the WebView so that, if a session id is still needed, a login
                    // against the new base URL starts at once.
                    initWv();
                } else {
                    urlInput.setError("Detta fältet får inte vara tomt.");
                }
                break;
            default:

                break;
        }

    }

    public String changeView(String s) {
        String url = baseUrl + s;
        secondView = true;
        wv.loadUrl(url);
        switcher.setAnimation(((BaseActivity) activity).inFromRightAnimation());
        switcher.showNext();
        return url;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            // When the page on screen is the one the menu opened, Back returns to the menu and
            // clears startUrl instead of moving further back through the WebView history.
            if (startUrl != null && startUrl.equals(lastLoadedUrl)) {
                startUrl = "";
                switcher.showPrevious();
            } else {
                wv.goBack();
            }
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports true when there is no timestamp or when it is more than 19 minutes old, and in both
     * cases also sets getSessionId so the next finished page supplies a new id. For example, an id
     * from 10:00 checked at 10:20 gives a cutoff of 10:01, and 10:00 is before it, so it is
     * expired. Checked at 10:15, the cutoff is 09:56, so it is still fresh.
     */
    public boolean oldSessionId() {
        Calendar c = Calendar.getInstance();
        if (timeStamp == null) {
            getSessionId = true;
            return true;
        } else {
            c.add(Calendar.MINUTE, -19);
            if (timeStamp.before(c.getTime())) {
                getSessionId = true;
                return true;
            } else {
                return false;
            }
        }


    }
}
