/*
 * Runs the sign-in screen: a two-tab form (login and server settings) whose submit validates the
 * name and server URL and then makes two chained network calls. GetCompanyNumber first sends a GET
 * to the server's appseller.ashx handler and turns the last two path segments of the reply into a
 * web-service path. Its onPostExecute then creates and starts UserLoginTask, which hands the
 * credentials and settings to the application object and sends an ElineIpCheckLogin SOAP request.
 * The outcome is read from the loginStatus field; on status "1" the screen finishes, opens
 * HomePage and starts a nested table download. While the calls run, showProgress swaps the form
 * for a status view, and mAuthTask blocks repeated submits once the login task exists.
 */
package com.caltetec.e_seller.Login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.TabUser;
import com.caltetec.e_seller.ModelClasses.UserSettings;
import com.caltetec.e_seller.R;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    // UI references.
    private EditText mEmailView;
    private EditText mPasswordView;
    private EditText mServerUrlView, mCompanyNumberText, mPhoneEdition, appId;
    private View mLoginFormView;

    /**
     * Non-null from the moment GetCompanyNumber starts the login task until that task finishes or
     * is cancelled; attemptLogin returns early while it is set.
     */
    private UserLoginTask mAuthTask = null;
    private String mName;
    /**
     * Holds the password after Cryptator has transformed it, not the typed text; the typed text is
     * read from mPasswordView where it is needed.
     */
    private String mPassword;
    private String mServerUrl;
    private TextView mLoginStatusMessageView;
    private Button loginButton;
    private CheckBox checkbox;
    /**
     * Remember-me flag: it starts from the saved user, follows the checkbox, and is passed to the
     * application object before the login request.
     */
    private boolean autoLogin;
    private TabHost tabHost;
    /**
     * Company number used when the server reply yields no wtsws path; it starts from the saved
     * settings (or 1) and follows positive values typed in the company number field.
     */
    private int mDefaultCompanyNumber;
    public TextView errorMsg;
    private View mLoginStatusView;
    private TabUser tabUser;
    static final String m_Charset = "ISO-8859-1";

    private TextInputLayout signTl, passTl, urlTl, peTl, appidTl, cnbrTl;

    /**
     * True when the activity was opened with the fromSettings extra, which forces an automatic
     * login attempt at the end of onCreate.
     */
    boolean fromSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        fromSettings = getIntent().getBooleanExtra("fromSettings", false);

        // Stops a touch outside the window from finishing the activity.
        setFinishOnTouchOutside(false);

        // Set up the login form.
        loginButton = findViewById(R.id.login_sign_in_button);
        loginButton.setText(setText("log_in"));

        mEmailView = findViewById(R.id.login_name);

        signTl = findViewById(R.id.login_name_tl);
        // Customer builds label the name field with a different text key than other builds.
        if (getResources().getBoolean(R.bool.is_e_seller_customer)) {
            signTl.setHint(setText("settings_16"));
        } else {
            signTl.setHint(setText("settings_6"));
        }

        mEmailView.setText(mName);

        mServerUrlView = findViewById(R.id.login_serverurl);
        urlTl = findViewById(R.id.login_serverurl_tl);
        urlTl.setHint("Server url");

        mCompanyNumberText = findViewById(R.id.company_number_text);
        cnbrTl = findViewById(R.id.company_number_text_tl);
        cnbrTl.setHint(setText("info_83"));

        mPhoneEdition = findViewById(R.id.login_phone_edition);
        peTl = findViewById(R.id.login_phone_edition_tl);
        peTl.setHint(setText("pe_1"));

        appId = findViewById(R.id.login_appid);
        // The application id is prefilled from the local database and is sent later as the device
        // identifier.
        appId.setText(applicationDb.getApplicationId());
        appidTl = findViewById(R.id.login_appid_tl);
        appidTl.setHint(setText("info_50"));

        // Customer builds hide the phone edition and application id fields, but the phone edition
        // text is still read by UserLoginTask.
        if (getResources().getBoolean(R.bool.is_e_seller_customer)) {
            peTl.setVisibility(View.GONE);
            appidTl.setVisibility(View.GONE);
        } else {
            peTl.setVisibility(View.VISIBLE);
            appidTl.setVisibility(View.VISIBLE);
        }

        errorMsg = findViewById(R.id.login_errormsg);
        errorMsg.setText("\t" + setText("error_8"));
        errorMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.indicator_input_error, 0, 0, 0);

        checkbox = findViewById(R.id.login_checkbox);
        checkbox.setText(setText("remember_me"));

        // The saved server settings prefill the settings tab; the company number watcher below
        // also writes into this same object.
        final UserSettings userSettings = applicationDb.getServerSettings();
        mServerUrlView.setText(userSettings.serverName);
        mPhoneEdition.setText(userSettings.phoneEditionUrl);

        mCompanyNumberText.setText(userSettings.companyNumber);

        // A missing company number falls back to 1; a stored value is parsed as an integer, e.g.
        // "12" gives 12.
        if (userSettings.companyNumber != null)
            mDefaultCompanyNumber = Integer.parseInt(userSettings.companyNumber);
        else
            mDefaultCompanyNumber = 1;

        mCompanyNumberText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty positive input is taken: typing "7" sets the default to 7, while
                // clearing the field or typing "0" keeps the previous value.
                if (!s.toString().isEmpty()) {
                    if (Integer.parseInt(s.toString()) > 0) {
                        mDefaultCompanyNumber = Integer.parseInt(s.toString());
                        userSettings.companyNumber = s.toString();
                    }
                }

            }
        });

        mPasswordView = findViewById(R.id.login_password);

        passTl = findViewById(R.id.login_password_tl);
        passTl.setHint(setText("settings_7"));

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The IME action or Enter on the password field calls attemptLogin directly,
                // without the network check and keyboard hiding that the login button does.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        tabHost = (TabHost) findViewById(R.id.login_tabhost);
        tabHost.setup();

        // The tab tags are the localized texts themselves, so onTabChanged below compares against
        // the same setText keys to pick the slide animations.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(setText("log_in"));
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec(setText("settings_1"));

        final LinearLayout tab1Layout = (LinearLayout) findViewById(R.id.login_loginview);

        final ScrollView tab2Layout = (ScrollView) findViewById(R.id.login_settings);

        tabSpec.setIndicator(setText("log_in")).setContent(R.id.login_loginview);
        tabSpec2.setIndicator(setText("settings_1")).setContent(R.id.login_settings);

        tabHost.addTab(tabSpec);
        tabHost.addTab(tabSpec2);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                if (tabId.equals(setText("settings_1"))) {
                    tab1Layout.setAnimation(outToLeftAnimation());
                    tab2Layout.setAnimation(inFromRightAnimation());
                } else if (tabId.equals(setText("log_in"))) {
                    tab1Layout.setAnimation(inFromLeftAnimation());
                    tab2Layout.setAnimation(outToRightAnimation());
                }
            }
        });

        mLoginFormView = findViewById(R.id.login_form);

        mLoginStatusView = findViewById(R.id.login_status);
        mLoginStatusMessageView = findViewById(R.id.login_status_message);
        mLoginStatusMessageView.setText(setText("load_3"));

        // getUser(false) loads the saved user, if any; a non-empty sign prefills the name, moves
        // focus to the password and restores the remember-me box.
        tabUser = applicationDb.getUser(false);

        if (tabUser != null) {
            autoLogin = tabUser.autoLogin;

            if (!tabUser.sign.isEmpty()) {

                mEmailView.setText(tabUser.sign);
                mPasswordView.requestFocus();
                checkbox.setChecked(autoLogin);
            }
        }

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoLogin = isChecked;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorMsg.setVisibility(View.GONE);
                // The network check runs first, so an offline device shows error_23 instead of
                // starting the request chain.
                if (!isNetworkAvailable()) {
                    errorMsg.setText(setText("error_23"));
                    errorMsg.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard();
                    attemptLogin();
                }
            }
        });

        // Automatic login runs when the saved user has remember-me set and the app was not just
        // logged out, or whenever the screen is opened from settings; the logout flag is cleared
        // whenever this branch runs.
        if ((tabUser != null && tabUser.autoLogin && !((AplicationInfo) getApplication()).fromLogout) || fromSettings) {

            ((AplicationInfo) getApplication()).fromLogout = false;
            // The stored password is put back into the field because attemptLogin reads and
            // transforms the field text.
            mPasswordView.setText(tabUser.pass);

            if (!isNetworkAvailable()) {
                errorMsg.setText(setText("error_23"));
                errorMsg.setVisibility(View.VISIBLE);

            } else {
                attemptLogin();
            }
        }
    }

    /**
     * Toggles the soft keyboard through the input method service before a button-started login.
     */
    private void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Returns true so the menu prepared by the base class is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Back presses are swallowed, so the user cannot leave the login screen with the back button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Validates the form, then starts the request chain. The error focus and tab come from the
     * last failing check, so a name error wins over a URL error and leaves the login tab shown.
     */
    public void attemptLogin() {
        // A login task is already running, so this submit is ignored.
        if (mAuthTask != null) {
            return;
        }

        mEmailView.setError(null);
        mPasswordView.setError(null);

        mName = mEmailView.getText().toString();
        mPassword = mPasswordView.getText().toString();
        // The padded password goes through Cryptator before it is stored or sent.
        mPassword = Cryptator.Cryptate(Cryptator.stringPadding(mPassword));
        mServerUrl = mServerUrlView.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Tab to switch to when validation fails
        int t = 0;

        // An empty URL marks the settings tab (t = 1) as the place to show the error.
        if (TextUtils.isEmpty(mServerUrl)) {
            tabHost.setCurrentTab(2);
            mServerUrlView.setError(setText("error_19"));
            focusView = mServerUrlView;
            cancel = true;
            t = 1;
        } else {
            if (!mServerUrl.startsWith("http://") && !mServerUrl.startsWith("https://")) {
                mServerUrl = "http://" + mServerUrl;
            }
        }

        // The name checks run after the URL check, so their focus and tab override it. Customer
        // builds also need at least six characters, e.g. "abcde" fails with error_35.
        if (TextUtils.isEmpty(mName)) {
            mEmailView.setError(setText("error_19"));
            focusView = mEmailView;
            cancel = true;
            t = 0;
        } else if (getResources().getBoolean(R.bool.is_e_seller_customer)
                && mEmailView.getText().toString().length() < 6) {
            mEmailView.setError(setText("error_35"));
            focusView = mEmailView;
            cancel = true;
            t = 0;
        }

        if (cancel) {
            tabHost.setCurrentTab(t);
            focusView.requestFocus();
            // The URL error is set again after the switch to the settings tab.
            if (t == 1) {
                ((EditText) focusView).setError(setText("error_19"));
            }
        } else {
            mLoginStatusMessageView.setText(setText("load_3"));
            showProgress(true);
            // Login itself is started from GetCompanyNumber.onPostExecute once the company path is
            // known.
            new GetCompanyNumber().execute();
        }
    }

    /**
     * Cross-fades between the status view and the form: both are made visible first so the fade
     * shows, then the one faded to 0 is set GONE when its animation ends.
     */
    private void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mLoginStatusView.setVisibility(View.VISIBLE);
        mLoginStatusView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        mLoginFormView.setVisibility(View.VISIBLE);
        mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Request kinds accepted by RestClient.Execute.
     */
    public enum RequestMethod {
        GET,
        POST
    }

    /**
     * Small blocking HTTP helper: add params and headers, call Execute, then read the status code,
     * reason phrase and body from the getters. Here it is only driven from
     * GetCompanyNumber.doInBackground.
     */
    public class RestClient {

        private String url;

        public String getResponse() {
            return response;
        }

        public String getErrorMessage() {
            return message;
        }

        public int getResponseCode() {
            return responseCode;
        }

        /**
         * Results of the last executeRequest; when the request throws they keep their earlier
         * values, so the body is still null after a failed first call.
         */
        private int responseCode;
        private String message;
        private String response;
        private ArrayList<NameValuePair> params;
        private ArrayList<NameValuePair> headers;

        public RestClient(String url) {
            this.url = url;
            params = new ArrayList<NameValuePair>();
            headers = new ArrayList<NameValuePair>();
        }

        /**
         * Each pair is appended to params and sent in insertion order as part of the GET query
         * string.
         */
        public void AddParam(String name, String value) {

            ContentValues rowValues = new ContentValues();
            rowValues.put("username", name);
            rowValues.put("password", value);

            params.add(new BasicNameValuePair(name, value));
        }

        public void AddHeader(String name, String value) {
            headers.add(new BasicNameValuePair(name, value));
        }

        public void Execute(RequestMethod method) throws Exception {
            switch (method) {
                case GET:
                    //add parameters
                    String combinedParams = "";
                    // Builds the query: "?" first, then the pairs joined by "&", with values (but
                    // not names) URL-encoded as UTF-8; e.g. the single pair id=ipadsaljare gives
                    // "?id=ipadsaljare".
                    if (!params.isEmpty()) {
                        combinedParams += "?";
                        for (NameValuePair p : params) {
                            String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                            // A length above 1 means a pair already follows the "?", so an "&" is
                            // needed.
                            if (combinedParams.length() > 1) {
                                combinedParams += "&" + paramString;
                            } else {
                                combinedParams += paramString;
                            }
                        }
                    }

                    HttpGet request = new HttpGet(url + combinedParams);

                    //add headers
                    for (NameValuePair h : headers) {
                        request.addHeader(h.getName(), h.getValue());
                    }

                    executeRequest(request, url);
                    break;
            }
        }

        private void executeRequest(HttpUriRequest request, String url) {
            // A new client is created for each request; protocol and I/O errors shut its
            // connection manager down and are only logged.
            HttpClient client = new DefaultHttpClient();

            try {
                HttpResponse httpResponse = client.execute(request);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                message = httpResponse.getStatusLine().getReasonPhrase();

                HttpEntity entity = httpResponse.getEntity();

                // A response with no entity leaves the stored body unchanged.
                if (entity != null) {
                    InputStream instream = entity.getContent();
                    response = convertStreamToString(instream);
                    instream.close();
                }

            } catch (ClientProtocolException e) {
                client.getConnectionManager().shutdown();
                e.printStackTrace();
            } catch (IOException e) {
                client.getConnectionManager().shutdown();
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads line by line with the platform default charset and appends "\n" after every line, so
     * "a\r\nb" becomes "a\nb\n"; an IOException ends reading and returns what was read so far.
     */
    private static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
        } catch (IOException e) {

        }
        return sb.toString();
    }

    /**
     * First step of login: it asks the server's appseller.ashx handler for a path and passes the
     * reply's last two segments to UserLoginTask.
     */
    public class GetCompanyNumber extends AsyncTask<Void, Void, Boolean> {

        RestClient rc;

        @Override
        protected void onPreExecute() {

            // The client is built on the UI thread from mServerUrl as it stood when the task
            // started.
            rc = new RestClient(mServerUrl + "/appseller.ashx");
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            rc.AddParam("id", "ipadsaljare");

            try {
                rc.Execute(RequestMethod.GET);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always true; a failure shows up as a null or malformed response in onPostExecute.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            try {
                // Splitting on "/" and keeping the last two pieces turns e.g. "a/wtsws/12" into
                // "/wtsws/12". A null response or a reply without "/" throws here, and the catch
                // hides the progress view and shows an error dialog.
                String[] splitdata = rc.getResponse().trim().split("/");

                // mAuthTask is assigned here, so the attemptLogin guard applies only from this
                // point on.
                mAuthTask = new UserLoginTask("/" + splitdata[splitdata.length - 2] + "/" + splitdata[splitdata.length - 1], mDefaultCompanyNumber);

                mAuthTask.execute((Void) null);
            } catch (Exception e) {
                showProgress(false);
                startErrorDialog(LoginActivity.this, setText("error_3"), "Ett fel inträffade när företagsnummret skulle hämtas", false);
            }
        }
    }

    /**
     * No permission result is handled on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        String companyNumber = "";

        /**
         * Any path without "wtsws" is replaced by the default company path, e.g. "/api/x" with
         * default 3 becomes "/wtsws/3"; "/wtsws/12" is kept.
         */
        public UserLoginTask(String cnbr, int defaultCompanyNumber) {
            if (cnbr.length() == 0 || !cnbr.contains("wtsws"))
                cnbr = "/wtsws/" + defaultCompanyNumber;

            this.companyNumber = cnbr;
        }

        /**
         * On the UI thread before the request, the application object receives the name,
         * transformed password, remember-me flag and typed password, plus the server URL, service
         * URL (server URL plus company path), phone edition URL and default company number.
         */
        @Override
        protected void onPreExecute() {
            ((AplicationInfo) getApplication()).setTempWsInfo(mName, mPassword, autoLogin, mPasswordView.getText().toString());
            ((AplicationInfo) getApplication()).setUserSettings(mServerUrl, mServerUrl + companyNumber, mPhoneEdition.getText().toString(), mDefaultCompanyNumber);

        }

        /**
         * Sends the ElineIpCheckLogin SOAP request with the PYLOGIN tag. The result is not
         * returned but read from loginStatus in onPostExecute, so this always returns true.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            ArrayList<Map.Entry<String, String>> request = new ArrayList<>();

            //pass login information
            request.add(new AbstractMap.SimpleEntry<>("Username", mName));
            // Password carries the Cryptator output, not the typed text.
            request.add(new AbstractMap.SimpleEntry<>("Password", mPassword));
            request.add(new AbstractMap.SimpleEntry<>("AppVersion", getResources().getString(R.string.version_name)));
            // The device identifier is the local application id in upper case.
            request.add(new AbstractMap.SimpleEntry<>("DeviceIdentifier", applicationDb.getApplicationId().toUpperCase()));

            createSoapReq("ElineIpCheckLogin", request, "PYLOGIN");

            return true;
        }

        /**
         * Fetches tables after a successful login by sending the ElineIpGetTables request; its pre
         * and post steps do nothing.
         */
        public class GetTables extends AsyncTask<Void, Void, Boolean> {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                ArrayList<Map.Entry<String, String>> request = new ArrayList<>();
                // The list is sent as one comma-separated string value.
                request.add(new AbstractMap.SimpleEntry<>("LuList", "156,19950,150,23,152,151,109,311,16850,15690,2480,224,221,19569"));

                createSoapReq("ElineIpGetTables", request, "");

                return true;
            }

            @Override
            protected void onPostExecute(final Boolean success) {

            }

        }

        /**
         * Clears mAuthTask and hides the progress view first so the form is usable again, then
         * maps loginStatus to an outcome.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            mAuthTask = null;
            showProgress(false);

            // On status "1" the activity finishes, HomePage starts in a new cleared task, the
            // local tables are cleared and GetTables is started.
            if (loginStatus != null && loginStatus.equals("1")) {

                finish();
                Intent tournamentIntent = new Intent(LoginActivity.this, HomePage.class);

                // NEW_TASK with CLEAR_TASK starts HomePage as the root of a fresh task, so back
                // from it cannot return to this screen.
                tournamentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tournamentIntent);

                // clearTables runs before GetTables is started.
                applicationDb.clearTables();

                new GetTables().execute();

            } else if (loginStatus != null && loginStatus.equals("UnauthenticatedUser")) {
                errorMsg.setText(setText("login_user_error"));
                errorMsg.setVisibility(View.VISIBLE);
            } else if (loginStatus != null && loginStatus.equals("201")) {
                errorMsg.setText(setText("login_user_error_201"));
                errorMsg.setVisibility(View.VISIBLE);
            } else if (loginStatus != null && loginStatus.equals("202")) {
                errorMsg.setText(setText("login_user_error_202"));
                errorMsg.setVisibility(View.VISIBLE);
            } else if (loginStatus != null && loginStatus.equals("205")) {
                errorMsg.setText(setText("login_user_error_205"));
                errorMsg.setVisibility(View.VISIBLE);
            } else if (loginStatus != null && loginStatus.equals("207")) {
                errorMsg.setText(setText("login_user_error_207"));
                errorMsg.setVisibility(View.VISIBLE);
            } else if (loginStatus != null && loginStatus.equals("901")) {
                errorMsg.setText(setText("login_server_error_901"));
                errorMsg.setVisibility(View.VISIBLE);
            } else if (loginStatus != null && loginStatus.equals("902")) {
                errorMsg.setText(setText("login_server_error_902"));
                errorMsg.setVisibility(View.VISIBLE);
            } else {
                // Null or any unlisted status falls through to the generic server error.
                errorMsg.setText(setText("login_server_error"));
                errorMsg.setVisibility(View.VISIBLE);
            }

            // Reset so a later attempt cannot read this attempt's status.
            loginStatus = null;
        }

        /**
         * Cancellation also clears mAuthTask and restores the form, so a new attempt can start.
         */
        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgress(false);
        }
    }
}
