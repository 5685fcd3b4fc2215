package com.caltetec.e_seller.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.ModelClasses.Category;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Changes the home page's welcome picture, the file valkomnstbild.jpg in external storage that
 * HomePage shows. The choices are the category pictures already saved in the ESeller folder,
 * listed by category name; the chosen one is copied to the welcome picture file. The remove
 * button deletes that file, so the home page shows no picture. The context must be a
 * BaseActivity; on the home page the change shows at once, elsewhere on its next refresh.
 */
public class ChangePictureDialog extends AlertDialog {
    private final BaseActivity activity;

    public ChangePictureDialog(Context context) {
        super(context);
        activity = (BaseActivity) context;

        final ArrayList<Category> pictures = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Only categories with a non-empty uuid and an existing file are listed. pictures and
        // names grow together, so a list position indexes pictures.
        for (Category category : activity.applicationDb.queryGetCategories(null, null, null, null, null, null)) {
            if (category.imgUUIdRef != null && !category.imgUUIdRef.isEmpty() && getPictureFile(category.imgUUIdRef).exists()) {
                pictures.add(category);
                names.add(category.title);
            }
        }

        setTitle(activity.setText("nav_6"));
        // With no pictures the list is empty and the message says so. Remove and cancel still
        // work.
        if (pictures.isEmpty()) {
            setMessage(activity.setText("picture_1"));
        }

        ListView pictureList = new ListView(context);
        pictureList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        pictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A failed copy is only logged. The picture is refreshed and the dialog closed
                    // anyway.
                    copyFile(getPictureFile(pictures.get(position).imgUUIdRef), getWelcomePictureFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                showWelcomePicture();
                dismiss();
            }
        });
        setView(pictureList);

        setButton(BUTTON_NEUTRAL, activity.setText("remove"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete result is ignored, so removing when no file exists does nothing more
                // than refresh.
                getWelcomePictureFile().delete();
                showWelcomePicture();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.setText("cancel"), (DialogInterface.OnClickListener) null);
    }

    /**
     * The picture kept in memory is dropped, so HomePage reads the file again; on the home page
     * that happens now.
     */
    private void showWelcomePicture() {
        ((AplicationInfo) activity.getApplication()).welcomePicture = null;
        // Other activities get the new picture when HomePage next reads the file.
        if (activity instanceof HomePage) {
            ((HomePage) activity).initiate(false);
        }
    }

    // Same place HomePage reads the welcome picture from.
    private static File getWelcomePictureFile() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "valkomnstbild.jpg");
    }

    // Saved pictures are named by their uuid in the ESeller folder.
    private static File getPictureFile(String uuid) {
        return new File(Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + uuid);
    }

    private static void copyFile(File source, File destination) throws IOException {
        // Both streams are closed even when reading or writing fails. Opening the destination
        // replaces its old content.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the file. Writing just read bytes keeps a short
            // last chunk from adding stale buffer data.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
