/*
 * Shows an item's HTML description in a WebView under a title. The view is inflated once and
 * cached in v. Its text first comes from the "info" and "title" arguments set by newInstance, and
 * updateInfo later reloads it from the activity's current item.
 */
package com.caltetec.e_seller.ItemDetail.ItemDetailPhoneFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltetec.e_seller.ItemDetail.SingleItemActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.R;

public class ItemDetailSecondFragment extends Fragment {


    TextView title;
    WebView webView;
    String plain;
    String sTitle;
    View v;
    public ItemDetailSecondFragment(){}

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        if (v == null) {
            v = paramLayoutInflater.inflate(R.layout.itemdetail_second_fragment, paramViewGroup, false);
            webView = v.findViewById(R.id.itemdetail_sf_webView);
            plain = getArguments().getString("info");
            // A null base URL loads the string as HTML content decoded as UTF-8.
            webView.loadDataWithBaseURL(null, plain, "text/html", "UTF-8", null);
            title = v.findViewById(R.id.itemdetail_sf_title);
            sTitle = getArguments().getString("title");
            title.setText(sTitle);
        }
        return v;
    }

    /**
     * Arguments kept in the fragment's Bundle are still readable after the framework re-creates
     * it.
     */
    public static ItemDetailSecondFragment newInstance(String paramString1, String param2) {
        ItemDetailSecondFragment itemDetailSecondFragment = new ItemDetailSecondFragment();
        Bundle localBundle = new Bundle();
        localBundle.putString("info", paramString1);
        localBundle.putString("title", param2);
        itemDetailSecondFragment.setArguments(localBundle);
        return itemDetailSecondFragment;
    }

    /**
     * Reloads only once the view exists; when the activity has no item, the last title and text
     * are shown again.
     */
    public  void updateInfo () {
        Item item = ((SingleItemActivity)getActivity()).item;
        if (v != null ) {
            if (item != null) {
                sTitle = item.title;
                plain = item.rowText;
            }
            webView.loadDataWithBaseURL(null, plain, "text/html", "UTF-8", null);
            title.setText(sTitle);
        }
    }
}
