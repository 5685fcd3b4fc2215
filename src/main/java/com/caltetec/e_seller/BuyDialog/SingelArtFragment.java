/*
 * Shows a single article inside the buy screen. The view is inflated from a fixed layout, and once
 * the host activity exists the item's title and HTML description are taken from BuyActivity and
 * filled in. The host must be a BuyActivity, or the casts in onActivityCreated throw.
 */
package com.caltetec.e_seller.BuyDialog;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltetec.e_seller.R;

public class SingelArtFragment extends Fragment {
    WebView info;
    TextView name;
    public SingelArtFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.buy_dialog_single_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, because getView() is set by this
        // point.
        info = (WebView)getView().findViewById(R.id.buy_dialog_single_webview);
        name = (TextView)getView().findViewById(R.id.buy_dialog_single_tv);
        name.setText(((BuyActivity)getActivity()).getItem().title);
        String s = ((BuyActivity)getActivity()).getItem().rowText;
        // rowText is rendered as HTML in UTF-8; with a null base URL, relative links in it have
        // nothing to resolve against.
        info.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); }
}
