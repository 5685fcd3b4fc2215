/*
 * Shows the size of the local database file and the image folder, and offers maintenance actions:
 * clearing or refreshing the database, deleting stored images, switching offline mode, opening
 * offline preparation and opening the table inspector. The constructor binds the views and sets
 * localized labels through BaseActivity.setText. For contact users it hides the app id and table
 * inspection rows. In offline mode it leaves the four data actions without listeners. It then
 * starts CalculateFolderSizes, which fills the size labels from a background pass. Clearing or
 * updating calls clearDb, refreshes the database size label and deletes the image folder's
 * entries. GetTables then sends a table request in the background and, when done, sets wasCleaned,
 * cancels the shared progress dialog pd and opens HomePage.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.Home.HomePage;
import com.caltetec.e_seller.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map.Entry;

/**
 * Acts as its own click listener, so one onClick switch on the view id handles every layout that
 * received a listener in the constructor.
 */
public class DbMaintenanceDialog extends Dialog implements android.view.View.OnClickListener {

	ImageView backButton;

	ProgressBar progressDb;
	LinearLayout clearDbLayout;
	TextView clearDbButton;
	LinearLayout updateDatabaseLayout;
	TextView updateDatabseButton;
	TextView maintTitle;
    LinearLayout clearImgLayout;
    TextView clearImges;
    LinearLayout prepOfflineLayout;
    TextView prepOfflineMode;
    LinearLayout offlineToggleLayout;
    TextView offlineText;
    TextView onlineText;
    LinearLayout inspectTablesLayout;
	TextView inspectTables;
	TextView  imgSize;
	TextView database;
    TextView appVersionTitle;
    TextView appVersion;
    TextView pbsVersionTitle;
    TextView pbsVersion;
    TextView appIdTitle;
    TextView appIdView;
    View appIdDivider;
    LinearLayout appIdLayout;
    View inspectTablesDivider;

	Activity activity;
	/**
	 * Set to true only in GetTables.onPostExecute and read through wasCleaned(), so a caller can
	 * tell whether a clear or update ran to completion.
	 */
	boolean wasCleaned = false;
	/**
	 * Sizes in KB rounded to two places; written both by CalculateFolderSizes on a background
	 * thread and by the click handlers on the UI thread.
	 */
	double dbSize;
	double dImgSize;
	/**
	 * Both files are assigned when the dialog is built, so the buttons can use them before
	 * CalculateFolderSizes, which assigns them again on a background thread, has run.
	 */
	File dbFile;
	File imgFile;
	/**
	 * Created in onClick by the clear and update actions and cancelled in GetTables.onPostExecute,
	 * so GetTables must only run after one of those actions has assigned it.
	 */
	ProgressDialog pd;

	public DbMaintenanceDialog(Activity a) {
		super(a, R.style.AppBaseTheme);
		activity = a;
		// Resolves the file of the database named "data"; its byte length is what the size label
		// reports.
		dbFile = activity.getDatabasePath("data");
		imgFile = new File(Environment.getExternalStorageDirectory(), "ESeller");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.db_maint_dialog);

		backButton = findViewById(R.id.db_m_button_back);

		progressDb = findViewById(R.id.db_m_progressbar_db);
		clearDbLayout = findViewById(R.id.db_m_clearDb_layout);
		clearDbButton = findViewById(R.id.db_m_cleardb);
        // Every label cast relies on the dialog being built with a BaseActivity; any other
        // Activity makes the cast throw ClassCastException here.
        clearDbButton.setText(((BaseActivity)activity).setText("maint_5"));
		updateDatabaseLayout = findViewById(R.id.db_m_updateDb_layout);
		updateDatabseButton = findViewById(R.id.db_m_updaterdb);
        updateDatabseButton.setText(((BaseActivity)activity).setText("maint_3"));
		maintTitle = findViewById(R.id.db_m_maint_title);
        maintTitle.setText(((BaseActivity)activity).setText("maint_1"));
        clearImgLayout = findViewById(R.id.db_m_clearImg_layout);
        clearImges = findViewById(R.id.db_m_clearimges);
        clearImges.setText(((BaseActivity)activity).setText("maint_4"));
        prepOfflineLayout = findViewById(R.id.db_m_offlineMode_layout);
        prepOfflineMode = findViewById(R.id.db_m_offlineMode);
        prepOfflineMode.setText(((BaseActivity)activity).setText("om_13"));
        offlineToggleLayout = findViewById(R.id.db_m_offlinetoggle_layout);
        offlineText = findViewById(R.id.db_m_gooffline);
        onlineText = findViewById(R.id.db_m_goonline);
        inspectTablesLayout = findViewById(R.id.db_m_inspect_tables_layout);
        inspectTables = findViewById(R.id.db_m_inspect_tables);
        inspectTables.setText(((BaseActivity)activity).setText("table_2"));
        imgSize = findViewById(R.id.db_m_imges_size);
        database = findViewById(R.id.db_m_database);
        appVersionTitle = findViewById(R.id.db_maint_appversion_title);
        appVersionTitle.setText(((BaseActivity)activity).setText("info_15")+":");
        appVersion = findViewById(R.id.db_m_appversion);
        appVersion.setText(activity.getString(R.string.version_name));
        pbsVersionTitle = findViewById(R.id.db_m_pbsversion_title);
        pbsVersionTitle.setText(((BaseActivity)activity).setText("info_16")+":");
        pbsVersion = findViewById(R.id.db_m_pbsversion);
        pbsVersion.setText(((AplicationInfo)activity.getApplication()).getCurentUser().pyVersion);
        appIdTitle = findViewById(R.id.db_m_appid_title);
        appIdTitle.setText(((BaseActivity)activity).setText("info_50")+":");
        appIdView = findViewById(R.id.db_m_appid);
        appIdView.setText(((BaseActivity) activity).applicationDb.getApplicationId());
        appIdDivider = findViewById(R.id.db_m_appid_divider);
        appIdLayout = findViewById(R.id.db_m_appid_layout);
        inspectTablesDivider = findViewById(R.id.db_m_inspect_tables_divider);

        onlineText.setText("\u00c4ndra till onlinel\u00e4ge");
        offlineText.setText("\u00c4ndra till offlinel\u00e4ge");

        // Contact users get neither the app id row nor table inspection; the inspect layout still
        // has a listener, but a hidden view cannot be clicked.
        if (((AplicationInfo) activity.getApplication()).isContactUser()) {
            appIdDivider.setVisibility(View.GONE);
            appIdLayout.setVisibility(View.GONE);
            inspectTablesLayout.setVisibility(View.GONE);
            inspectTablesDivider.setVisibility(View.GONE);

        }
        else {
            appIdDivider.setVisibility(View.VISIBLE);
            appIdLayout.setVisibility(View.VISIBLE);
            inspectTablesLayout.setVisibility(View.VISIBLE);
            inspectTablesDivider.setVisibility(View.VISIBLE);
        }
        // Only the label that switches away from the current mode is shown, so the single toggle
        // layout always describes the action it will perform.
        if (((AplicationInfo)activity.getApplication()).offlineModeActivated()){
            onlineText.setVisibility(View.VISIBLE);
            offlineText.setVisibility(View.GONE);
        }
        else{
            onlineText.setVisibility(View.GONE);
            offlineText.setVisibility(View.VISIBLE);
        }
        // These three listeners are attached in both modes, so back, mode toggle and inspect stay
        // usable offline.
        backButton.setOnClickListener(this);
        offlineToggleLayout.setOnClickListener(this);
        inspectTablesLayout.setOnClickListener(this);

        // Offline, the four data layouts never get a listener, so their ids never reach onClick;
        // setEnabled(false) and the grey text only change how they look.
        if (((AplicationInfo) activity.getApplication()).offlineModeActivated()){
            updateDatabaseLayout.setEnabled(false);
            clearDbLayout.setEnabled(false);
            clearImgLayout.setEnabled(false);
            prepOfflineLayout.setEnabled(false);
            updateDatabseButton.setTextColor(activity.getResources().getColor(R.color.disabled_color));
            clearDbButton.setTextColor(activity.getResources().getColor(R.color.disabled_color));
            clearImges.setTextColor(activity.getResources().getColor(R.color.disabled_color));
            prepOfflineMode.setTextColor(activity.getResources().getColor(R.color.disabled_color));
        }
        else {
            updateDatabaseLayout.setOnClickListener(this);
            clearDbLayout.setOnClickListener(this);
            clearImgLayout.setOnClickListener(this);
            prepOfflineLayout.setOnClickListener(this);
        }

		// Sizes are measured off the UI thread; until onPostExecute runs, the two size labels keep
		// whatever text the layout gives them.
		new CalculateFolderSizes().execute();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db_m_clearDb_layout:
			// A full clear needs confirmation; the negative button has no listener and only closes
			// the alert.
			new AlertDialog.Builder(activity)
			.setTitle("Rensa den lokala databsen")
			.setMessage("\u00c4r du s\u00e4ker p\u00e5 att du vill rensa den lokala databasen?")
			.setPositiveButton(((BaseActivity)activity).setText("yes"),new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					pd = new ProgressDialog(activity);
					pd.setTitle("Rensar databasen..");
					pd.setCanceledOnTouchOutside(false);
					pd.setIndeterminate(true);
					pd.show();
                    // Contact users pass their current customer and contact to clearDb, others
                    // pass nulls; the first argument is true here and false for the update action.
                    if (((AplicationInfo) activity.getApplication()).isContactUser()) {
                        ((BaseActivity)activity).applicationDb.clearDb(true,((AplicationInfo) activity.getApplication()).getCustomer(),((AplicationInfo) activity.getApplication()).getContact());
                    } else {
                        ((BaseActivity)activity).applicationDb.clearDb(true, null, null);
                    }
					// Read after clearDb so the label shows the size after clearing. Example:
					// 204800 bytes / 1024 = 200.0 KB.
					dbSize = round((double)dbFile.length()/1024, 2);
					database.setText(dbSize+" KB");
					// Stored images are removed along with the database, before the table request
					// starts.
					DeleteRecursive(imgFile);
					new GetTables().execute();
				}
			})
			.setNegativeButton(((BaseActivity)activity).setText("no"), null)
			.show();
			break;
		// Runs synchronously on the UI thread: it deletes the folder's direct entries, measures
		// what is left, then calls the two ClearImg updates for categories and items.
		case R.id.db_m_clearImg_layout:
			progressDb.setVisibility(View.VISIBLE);
			DeleteRecursive(imgFile);
			dImgSize = round((double)getFolderSize(imgFile)/1024, 2);
			imgSize.setText(dImgSize+" KB");
			((BaseActivity)activity).applicationDb.updateCategoriesClearImg();
			((BaseActivity)activity).applicationDb.updateItemsClearImg();

			progressDb.setVisibility(View.INVISIBLE);
			break;
		case R.id.db_m_updateDb_layout:
			// Unlike clearing, updating asks for no confirmation and calls clearDb with false and
			// no customer or contact; the rest of the flow matches the clear action.
			pd = new ProgressDialog(activity);
			pd.setTitle("Uppdaterar databasen..");
			pd.setCanceledOnTouchOutside(false);
			pd.setIndeterminate(true);
			pd.show();
			((BaseActivity)activity).applicationDb.clearDb(false, null, null);
			dbSize = round((double)dbFile.length()/1024, 2);
			database.setText(dbSize+" KB");
			DeleteRecursive(imgFile);
			new GetTables().execute();
			break;
		case R.id.db_m_button_back:			
			this.dismiss();
			break;
        // Only the two labels are swapped here; the enabled state and listeners of the data
        // actions set in the constructor are not changed by this toggle.
        case R.id.db_m_offlinetoggle_layout:
            if (((AplicationInfo)activity.getApplication()).offlineModeActivated()){
                ((AplicationInfo)activity.getApplication()).setOfflineMode(false, activity);
                onlineText.setAnimation(((BaseActivity) activity).outToTopAnimation());
                offlineText.setAnimation(((BaseActivity) activity).inFromBotAnimation());
                onlineText.setVisibility(View.GONE);
                offlineText.setVisibility(View.VISIBLE);
            }
            else {
                ((AplicationInfo) activity.getApplication()).setOfflineMode(true, activity);
                onlineText.setAnimation(((BaseActivity) activity).inFromTopAnimation());
                offlineText.setAnimation(((BaseActivity) activity).outToBotAnimation());
                onlineText.setVisibility(View.VISIBLE);
                offlineText.setVisibility(View.GONE);
            }
            break;
        case R.id.db_m_offlineMode_layout:
            // OfflineModeDialog is started as an Activity through an Intent, not shown as a
            // Dialog.
            Intent offlineIntent = new Intent(activity, OfflineModeDialog.class);
            activity.startActivity(offlineIntent);
            break;
            case R.id.db_m_inspect_tables_layout:
                // The inspector is shown first and this dialog is dismissed right after, so the
                // inspector replaces it on screen.
                InspectTablesDialog insDialog = new InspectTablesDialog(activity);
                insDialog.setCanceledOnTouchOutside(true);
                insDialog.show();
                this.dismiss();
                break;


		}
	}

	
    /**
     * Sends the table request in the background and then returns the user to HomePage.
     */
    public class GetTables extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            ArrayList<Entry<String, String>> getFileInfoKeys = new ArrayList<Entry<String, String>>();
            // A single keyed parameter is sent with the request; the key list is passed to
            // createSoapReq together with the method name and an empty third argument.
            getFileInfoKeys.add(new AbstractMap.SimpleEntry<String, String>("LuList", "156,19950,150,23,152,151,109,311,16850,15690,2480,224,221,19569"));
            ((BaseActivity)activity).createSoapReq("ElineIpGetTables", getFileInfoKeys, "");

            // The result is always true and onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
                // Runs on the UI thread; it depends on pd having been created by the clear or
                // update action before this task was started.
                wasCleaned = true;
                pd.cancel();
                Intent in = new Intent(activity, HomePage.class);
                activity.startActivity(in);

        }

    }

    /**
     * Measures both sizes in the background and shows them only if measuring succeeded.
     */
    public class CalculateFolderSizes extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            Boolean success = false;
            try {
                dbFile = activity.getDatabasePath("data");
                if (dbFile != null) {

                    imgFile = new File(Environment.getExternalStorageDirectory(), "ESeller");
                    // Bytes are converted to KB and rounded, for example 1536 bytes / 1024 = 1.5
                    // KB.
                    dbSize = round((double) dbFile.length() / 1024, 2);
                    dImgSize = round((double) getFolderSize(imgFile) / 1024, 2);
                    success = true;
                }
            }
            catch (Exception e){
                // Any exception leaves success false, and the labels keep their current text.
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                imgSize.setText(dImgSize + " KB");
                database.setText(dbSize + " KB");
            }

        }
    }
	
	/**
	 * False until a clear or update has reached GetTables.onPostExecute.
	 */
	public boolean wasCleaned(){
		return wasCleaned;
	}
	
	/**
	 * Sums file lengths, recursing into directories; a path that is not a directory reports
	 * length(), which is 0 for a missing file. An exception at any level, such as listFiles
	 * returning null, makes that call return 0 and drops its partial sum. Example: a folder
	 * holding 2048- and 1024-byte files gives 3072.
	 */
	public long getFolderSize(File f) {
		try{
			long size = 0;
			if (f.isDirectory()) {
				for (File file : f.listFiles()) {
					size += getFolderSize(file);
				}
			} else {
				size=f.length();
			}
			return size;
		}
		catch (Exception e) {
		}
		return 0;
	}

	/**
	 * BigDecimal takes the exact binary value of the double, so HALF_UP acts on that value:
	 * 12.345678 with 2 places gives 12.35, while 1.005 gives 1.0 because its binary value lies
	 * just below 1.005. Negative places throw IllegalArgumentException.
	 */
	public double round(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	// Deletes only the entries directly inside the folder; subfolders are not descended into.
	public void DeleteRecursive(File fileOrDirectory) {
		try {
			// For a missing folder listFiles returns null; the resulting exception is caught and
			// nothing is deleted.
			File[] filesToDel = fileOrDirectory.listFiles();
			for (int i = 0; i < filesToDel.length; ++i) {
				File file = filesToDel[i];
				// The boolean result is ignored; delete() fails on a non-empty subfolder, which
				// then stays in place.
				file.delete();
			}
		}
		catch (Exception e) {
		}

	}
}
