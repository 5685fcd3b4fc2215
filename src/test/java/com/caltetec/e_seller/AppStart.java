package com.caltetec.e_seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.caltetec.e_seller.Home.HomePage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import webservicestub.WebServiceStub;

/**
 * The start: does the host's part and no more. Starts the web-service stand-in on 127.0.0.1, lets
 * Robolectric create the app from its manifest (AplicationInfo), launches the launcher activity HomePage,
 * launches each activity that is started from there as Android would, and saves a PNG of the screen it
 * ends on. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebServiceStub server = WebServiceStub.start(0);
        Activity activity = Robolectric.buildActivity(HomePage.class).setup().get();
        // Runs the work posted while HomePage started, so any activity it starts is queued before
        // the loop reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // getNextStartedActivity removes each intent it returns. The loop ends once the last
        // launched activity starts nothing more.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // a system screen, such as the permission request
            }
            // Throws if the named class is missing or is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // Width and height come from the layout done by setup(). A zero size makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory. FileOutputStream throws if target/ does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen (" + activity.getClass().getSimpleName() + "): " + png.getAbsolutePath());
        System.out.println("Web service stand-in: " + server.url());
    }
}
