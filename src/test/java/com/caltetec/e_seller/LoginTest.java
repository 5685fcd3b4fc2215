/*
 * Drives the login screen under Robolectric and checks what a login leaves behind. A successful
 * login stores the user and the lookup tables in the application database and fills the home
 * page's category grid. A rejected login keeps the form open and stores nothing. openLoginScreen
 * sets up HomePage first and then takes the LoginActivity that follows it. Server work finishes
 * later, so the tests poll with Host.waitUntil before they read views or the database.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.Login.LoginActivity;
import com.caltetec.e_seller.ModelClasses.TabUser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first job: start the app as a new seller and log in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTestBase {

    /**
     * With no stored user, HomePage is started first and Host.launchNext then picks up the
     * LoginActivity it hands over to, the same way the app starts for a new seller.
     */
    private LoginActivity openLoginScreen() {
        Robolectric.buildActivity(HomePage.class).setup();
        return Host.launchNext(LoginActivity.class);
    }

    @Test
    public void loginStoresUserAndTablesAndHomePageShowsTheCategoryTree() {
        HomePage home = Host.login(server);

        ApplicationDb db = ((AplicationInfo) home.getApplication()).getDb();
        // getUser(true) reads the stored logged-in user, whose sign must be "AS".
        TabUser user = db.getUser(true);
        assertEquals("AS", user.sign);
        // The lookup tables arrive after the login returns, so the test waits for a non-empty
        // currency list instead of asserting at once.
        Host.waitUntil("the lookup tables", () -> !db.getTables().currencyList.isEmpty());
        RecyclerView tiles = home.findViewById(R.id.homepage_recycleview);
        // Three top-level category tiles must appear in this exact order, read from each tile's
        // list_category_label.
        assertEquals(Arrays.asList("Kläder", "Accessoarer", "Rea"), Host.texts(tiles, R.id.list_category_label));
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheUserError() {
        LoginActivity login = openLoginScreen();
        Host.signIn(login, server.url(), "anna", "wrong");
        TextView error = login.findViewById(R.id.login_errormsg);
        // The error text only becomes visible once the server has answered.
        Host.waitUntil("the error text", () -> error.getVisibility() == View.VISIBLE);

        // The expected message comes from the activity's own text for "login_user_error", so the
        // check does not depend on the wording.
        assertEquals(login.setText("login_user_error"), error.getText().toString());
        // A failed login leaves the activity open and stores no user.
        assertFalse(login.isFinishing());
        assertNull(((AplicationInfo) login.getApplication()).getDb().getUser(true));
    }

    @Test
    public void emptyServerUrlOrUserIsRefusedByTheForm() {
        LoginActivity login = openLoginScreen();
        Host.signIn(login, "", "anna", "secret");
        // An empty server URL is refused by the form, which sets an error on the URL field.
        assertNotNull(((EditText) login.findViewById(R.id.login_serverurl)).getError());

        // The same form is reused, so this time only the empty name field should get the error.
        Host.signIn(login, server.url(), "", "secret");
        assertNotNull(((EditText) login.findViewById(R.id.login_name)).getError());
        // The hidden status view shows that no request was started for the refused form.
        assertTrue(login.findViewById(R.id.login_status).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aServerThatCannotBeReachedGivesTheLoginFormBack() throws java.io.IOException {
        LoginActivity login = openLoginScreen();
        // Binding port 0 takes a free port, and closing it at once leaves a port with nothing
        // listening, so the connection is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        Host.signIn(login, "http://127.0.0.1:" + closed.getLocalPort(), "anna", "secret");
        // After the failure the status view is GONE and the form is visible again.
        Host.waitUntil("the form back", () -> login.findViewById(R.id.login_status).getVisibility() == View.GONE
                && login.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
    }
}
