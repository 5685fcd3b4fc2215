/*
 * Checks the change picture menu on the home page. Picking a top-level category's saved picture
 * copies that file to the welcome picture in external storage and shows it, and the dialog's
 * neutral button deletes the file and hides the picture again. openChangePicture opens the menu
 * only once every top-level category has a saved picture reference, because the dialog lists those
 * categories.
 */
package com.caltetec.e_seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Category;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The menu's change picture: the saved category picture chosen becomes the home page's welcome picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangePictureTest extends StandInTestBase {

    private static AlertDialog openChangePicture(HomePage home) {
        // Parent "0" gives the top-level categories; imgUUIdRef is the name of each picture's file
        // under ESeller, as the byte comparison below uses it.
        Host.waitUntil("the saved category pictures", () -> home.applicationDb.getCategoriesWithParent("0").stream()
                .allMatch(c -> c.imgUUIdRef != null));
        home.toolbar.getMenu().performIdentifierAction(R.id.menu_change_picture, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theChosenPictureBecomesTheWelcomePictureAndRemoveTakesItAway() throws Exception {
        HomePage home = Host.login(server);
        assertEquals(View.GONE, home.welcomeImg.getVisibility());
        AlertDialog dialog = openChangePicture(home);
        ListView pictures = Host.listIn(dialog.getWindow().getDecorView());
        assertEquals(java.util.List.of("Kläder", "Accessoarer", "Rea"), Host.texts(pictures, android.R.id.text1));

        // Position 2 is Rea, the third top-level category, which get(2) below reads.
        pictures.performItemClick(pictures.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        File welcome = new File(Environment.getExternalStorageDirectory(), "valkomnstbild.jpg");
        Category sale = home.applicationDb.getCategoriesWithParent("0").get(2);
        // Byte for byte equal: the welcome file is a copy of Rea's saved picture.
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ESeller/" + sale.imgUUIdRef).toPath()),
                Files.readAllBytes(welcome.toPath()));
        assertEquals(View.VISIBLE, home.welcomeImg.getVisibility());
        assertFalse(dialog.isShowing());

        // The neutral button removes the welcome picture; the file is then gone and the picture
        // hidden.
        openChangePicture(home).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(welcome.exists());
        assertEquals(View.GONE, home.welcomeImg.getVisibility());
    }
}
