/*
 * Lets the buyer pick one variant of the current item along two label dimensions, vertical and
 * horizontal, and hands each pick to BuyActivity through changeVarArt. onActivityCreated loads the
 * variants and label strings from ApplicationDb, chooses a starting variant, parses the
 * U+00FF-separated label strings into vItems and hItems, and binds them to two ListViews. A
 * vertical pick re-enables only those horizontal labels that have a buyable variant in that row,
 * and it reloads the item image. setNewVarArt then looks up the variant at the chosen 1-based
 * positions. When either dimension has no labels, singleMode makes the lookup use one position
 * only.
 */
package com.caltetec.e_seller.BuyDialog;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.ApplicationDb;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.ModelClasses.Item;
import com.caltetec.e_seller.ModelClasses.VarArt;
import com.caltetec.e_seller.ModelClasses.VarLabels;
import com.caltetec.e_seller.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VarArtFragment extends Fragment {
    //объекты активити
    TextView titleH, titleV, name;
    ListView vList, hList;
    LinearLayout llH, llV;

    ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();

    /**
     * hAdapter wraps hItems by reference, so enable flags set on these items show in the
     * horizontal list.
     */
    ArrayList<VarLabelsAdapterItem> hItems = new ArrayList<VarLabelsAdapterItem>();
    ArrayList<VarLabelsAdapterItem> vItems = new ArrayList<VarLabelsAdapterItem>();

    VarLabels varLabels;
    /**
     * Set to 2 by parseWithImgs once any label carries a .jpg, .gif or .png name, and passed to
     * each VarLabelAdapter as its image flag.
     */
    int picsrow;
    String sTitleH, sTitleV;
    /**
     * singleMode means one dimension has no labels, so setNewVarArt matches on one position only.
     * reversed means the horizontal labels were parsed with images, so in that case the position
     * is compared with posHor instead of posVert.
     */
    boolean singleMode = false, reversed = false;
    VarArt startingArt;
    /**
     * These optional starting choices are read only in onActivityCreated, so the caller must set
     * them before then. startingvarart is matched against artNumber and startingVarLabel against
     * label text.
     */
    public String startingvarart, startingVarLabel;
    /**
     * The current picks as 1-based list positions, compared with each variant's posHor and
     * posVert.
     */
    int hPos, vPos;
    //прочие объекты
    Item baseItem;
    ArrayList<VarArt> varArtList;
    ApplicationDb applicationDb;

    public VarArtFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.buy_dialog_var_fragment, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BuyActivity)getActivity()).itemImg.setVisibility(View.GONE);
        applicationDb = ((BuyActivity)getActivity()).applicationDb;
        baseItem = ((BuyActivity)getActivity()).getItem();
        titleH = (TextView) getView().findViewById(R.id.buy_dialog_tv_h);
        vList = (ListView) getView().findViewById(R.id.buy_dialog_varart_vList);
        hList = (ListView) getView().findViewById(R.id.buy_dialog_varart_hList);
        titleV = (TextView) getView().findViewById(R.id.buy_dialog_tv_v);
        name = (TextView) getView().findViewById(R.id.buy_dialog_vartv);
        llH = (LinearLayout) getView().findViewById(R.id.buy_dialog_var_linearLayout_h);
        llV = (LinearLayout) getView().findViewById(R.id.buy_dialog_var_linearLayout_v);

        //заполняем список вариаций и надписей на размерных вариациях
        varArtList = applicationDb.getVarArts(baseItem.varArts);
        varLabels = applicationDb.getVarLabelsWithId(baseItem.artCode);

        // In offline mode an empty variant list ends setup after an error dialog, which leaves
        // both lists unbound.
        if (varArtList.isEmpty() && ((AplicationInfo)getActivity().getApplication()).offlineModeActivated()){
            ((BaseActivity)getActivity()).startErrorDialog(getActivity(),
                    ((BaseActivity)getActivity()).setText("error_10"),
                    ((BaseActivity)getActivity()).setText("error_11")
                    + "\n" + ((BaseActivity)getActivity()).setText("om_14"), false);
            return;
        }
        //выбираем вариацию
        if (startingvarart != null){
            for (int i = 0; i < varArtList.size(); i++){
                if (startingvarart.equals(varArtList.get(i).artNumber)){
                    startingArt = varArtList.get(i);
                    break;
                }
            }
        }else {
            // Otherwise, when the item has a non-empty dim1, the first buyable variant is taken.
            // Without dim1, or with no buyable variant, the first variant in the list is used.
            for (VarArt art: varArtList){
                if (baseItem.dim1 != null && !baseItem.dim1.isEmpty()){
                    if (art.artBuy){
                        startingArt = art;
                        break;
                    }
                }
            }
            if (startingArt == null) startingArt = varArtList.get(0);
        }
        // posHor and posVert are strings, and any failure in parsing them, including a null
        // startingArt, sets both positions to 1.
        try {
            hPos = Integer.parseInt(startingArt.posHor);
            vPos = Integer.parseInt(startingArt.posVert);
        } catch (Exception e) {e.printStackTrace(); hPos = 1; vPos = 1;}
        ((BuyActivity)getActivity()).changeVarArt(startingArt);
        name.setText(baseItem.basetitle);

        String labelsH = varLabels.labelsHor;
        titleV = (TextView) getView().findViewById(R.id.buy_dialog_tv_v);

        // The text before the first U+00FF is the dimension title. labelsHor must contain U+00FF,
        // because indexOf returns -1 otherwise and substring throws.
        sTitleH = labelsH.substring(0,labelsH.indexOf("\u00FF"));
        titleH.setText(sTitleH);
        // The title is quoted, so replaceFirst removes it literally.
        labelsH = labelsH.replaceFirst(Pattern.quote(sTitleH),"");
        // Removes the separator after the title, so labelsH now begins at its first entry.
        labelsH = labelsH.replaceFirst("\u00FF", "");

        String labelsV = varLabels.labelsVer;
        // The vertical title is split off in the same way as the horizontal one.
        sTitleV = labelsV.substring(0,labelsV.indexOf("\u00FF"));
        titleV.setText(sTitleV);
        labelsV = labelsV.replaceFirst(Pattern.quote(sTitleV), "");
        labelsV = labelsV.replaceFirst("\u00FF", "");

        try {
            // Vertical labels are parsed with images first. If there are none, the horizontal
            // labels get the image parsing instead, which also sets reversed.
            parseWithImgs(labelsV, true);
            if (vItems.isEmpty()) parseWithImgs(labelsH, false);
            else {
                // Entries have the form key U+00FF label U+00FF value U+00FF. Horizontal labels
                // here get no images, and positions count up from 1 in order.
                int hPosCounter = 1;
                while (!labelsH.isEmpty()) {
                    VarLabelsAdapterItem item = new VarLabelsAdapterItem();
                    // Each pass strips the key, its separator, the label and the next two
                    // separators. A quoted prefix is always removed at index 0, because it is the
                    // string's own start.
                    labelsH = labelsH.replaceFirst(Pattern.quote(labelsH.substring(0, labelsH.indexOf("\u00FF"))), "");
                    labelsH = labelsH.replaceFirst("\u00FF", "");
                    item.label = labelsH.substring(0, labelsH.indexOf("\u00FF"));
                    // Positions follow the order of the labels, matching posHor.
                    item.pos = hPosCounter++;
                    labelsH = labelsH.replaceFirst(Pattern.quote(item.label), "");
                    labelsH = labelsH.replaceFirst("\u00FF", "");
                    labelsH = labelsH.replaceFirst("\u00FF", "");
                    hItems.add(item);
                }
            }
        }catch (Exception e) {
            // A malformed entry, such as a missing U+00FF that makes substring throw, ends parsing
            // with an error dialog. Setup then carries on with the items already added.
            e.printStackTrace();
            ((BaseActivity)getActivity()).startErrorDialog(getActivity(),
                    ((BaseActivity)getActivity()).setText("error_3"),
                    ((BaseActivity)getActivity()).setText("error_18"), false); }

        final VarLabelAdapter hAdapter = new VarLabelAdapter(getActivity(), hItems, (picsrow == 2));
        // Every vertical label can be selected; only horizontal labels are filtered by whether a
        // variant can be bought.
        for (int i = 0; vItems.size() > i; i++){
            vItems.get(i).enable = true;
        }
        // A starting label overrides the parsed positions. Vertical labels match ignoring case and
        // horizontal ones match exactly, and if both match, both positions change.
        if (startingVarLabel != null){
            for (int a = 0; a < vItems.size(); a++){
                if (vItems.get(a).label.equalsIgnoreCase(startingVarLabel))
                    vPos = vItems.get(a).pos;
            }
            for (int a = 0; a < hItems.size(); a++){
                if (hItems.get(a).label.equals(startingVarLabel))
                    hPos = hItems.get(a).pos;
            }
        }

        // Enables each horizontal label whose variant in the current vertical row is buyable.
        // enableView takes a zero-based index, hence posHor - 1. Example: with vPos 2, a buyable
        // variant with posVert "2" and posHor "3" enables horizontal index 2.
        for (int a = 0; a < varArtList.size(); a++){
            if (Integer.parseInt(varArtList.get(a).posVert) == vPos
                    && varArtList.get(a).artBuy){
                hAdapter.enableView(Integer.parseInt(varArtList.get(a).posHor) - 1);
                hAdapter.notifyDataSetChanged();
            }
        }

        try{
            VarLabelAdapter vAdapter;
            if (!vItems.isEmpty()) {
                vAdapter = new VarLabelAdapter(getActivity(), vItems, (picsrow == 2));

                vList.setAdapter(vAdapter);
                vList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // setItemChecked takes a zero-based index, so vPos 1 checks the first row.
                vList.setItemChecked(vPos - 1, true);

                //имаге лоадинг
                ((BuyActivity)getActivity()).itemImg.setVisibility(View.VISIBLE);
                // Items whose image field was not a .jpg, .gif or .png name carry "noImg" and show
                // a bundled placeholder instead.
                if (vAdapter.vlItems.get(vPos-1).img.equalsIgnoreCase("noImg"))
                    ((BuyActivity)getActivity()).itemImg.setImageResource(R.drawable.ic_contact_picture_2);
                else{
                    String urlPath = "/images/prod250/";
                    // Servers reporting version 4.14 or later use the image path from resources,
                    // and older ones use the fixed prod250 path. The URL is built as serverName +
                    // path + image name.
                    if (((AplicationInfo)getActivity().getApplication()).getPyramidVersion() >= 4.14)
                        urlPath = getString(R.string.img_url_large_414);
                    Picasso.with(getActivity())
                            .load(((AplicationInfo) getActivity().getApplication()).getUserSettings().serverName
                                    + urlPath
                                    + vAdapter.vlItems.get(vPos-1).img)
                            .into(((BuyActivity)getActivity()).itemImg);
                }
            }
            else {
                // With no vertical labels, the horizontal ones move into the vertical list. The
                // copy keeps the same item objects, hItems is emptied so hAdapter shows nothing,
                // and the horizontal position becomes the vertical one.
                vItems = new ArrayList<>(hItems);
                hItems.clear();
                vPos = hPos;
                hPos = 1;
                singleMode = true;
                vAdapter = new VarLabelAdapter(getActivity(), vItems, (picsrow == 2));

                vList.setAdapter(vAdapter);
                vList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                vList.setItemChecked(vPos - 1, true);

                //имаге лоадинг
                ((BuyActivity)getActivity()).itemImg.setVisibility(View.VISIBLE);
                if (vAdapter.vlItems.get(vPos-1).img.equalsIgnoreCase("noImg"))
                    ((BuyActivity)getActivity()).itemImg.setImageResource(R.drawable.ic_contact_picture_2);
                else{
                    String urlPath = "/images/prod250/";
                    if (((AplicationInfo)getActivity().getApplication()).getPyramidVersion() >= 4.14)
                        urlPath = getString(R.string.img_url_large_414);
                    Picasso.with(getActivity())
                            .load(((AplicationInfo) getActivity().getApplication()).getUserSettings().serverName
                                    + urlPath
                                    + vAdapter.vlItems.get(vPos-1).img)
                            .into(((BuyActivity)getActivity()).itemImg);
                }
            }

            // An empty horizontal list hides its block and switches to single mode, which also
            // covers the case where the labels were moved above.
            if (!hItems.isEmpty()) {
                hList.setAdapter(hAdapter);
                hList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                hList.setItemChecked(hPos - 1, true);
            }
            else{
                hPos = 1;
                llH.setVisibility(View.GONE);
                singleMode = true;
            }

            // Applies the starting selection, so BuyActivity receives the variant together with
            // its composed name.
            setNewVarArt(hPos, vPos);

            final VarLabelAdapter finalVAdapter = vAdapter;
            vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Recomputes which horizontal labels are buyable for the new row, the same way
                    // as during setup.
                    vPos = 1 + position;
                    hAdapter.disableAll();
                    for (int a = 0; a < varArtList.size(); a++){
                        if (Integer.parseInt(varArtList.get(a).posVert) == vPos
                                && varArtList.get(a).artBuy){hAdapter.enableView(Integer.parseInt(varArtList.get(a).posHor) - 1);}
                    }
                    hAdapter.notifyDataSetChanged();
                    if (!singleMode) {
                        // If the current horizontal pick cannot be bought in the new row, it moves
                        // to the first enabled one; getFirstEnabled already returns a 1-based
                        // position.
                        if (!(hAdapter.isEnabled(hPos - 1))) hPos = hAdapter.getFirstEnabled();
                        // Rebinding the adapter redraws the gray and black rows along with the
                        // checked item.
                        hList.setAdapter(hAdapter);
                        hList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        hList.setItemChecked(hPos - 1, true);
                    }
                    //image loading
                    if (finalVAdapter.vlItems.get(position).img.equalsIgnoreCase("noImg"))
                        ((BuyActivity)getActivity()).itemImg.setImageResource(R.drawable.ic_contact_picture_2);
                    else{
                        String urlPath = "/images/prod250/";
                        if (((AplicationInfo)getActivity().getApplication()).getPyramidVersion() >= 4.14)
                            urlPath = getString(R.string.img_url_large_414);
                        Picasso.with(getActivity())
                                .load(((AplicationInfo) getActivity().getApplication()).getUserSettings().serverName
                                        + urlPath
                                        + finalVAdapter.vlItems.get(position).img)
                                .into(((BuyActivity)getActivity()).itemImg);
                    }
                    // Runs after the horizontal pick may have moved, so the chosen variant matches
                    // both checked rows.
                    setNewVarArt(hPos, vPos);
                }
            });

            hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Gray labels report isEnabled false, and ListView ignores clicks on such
                    // rows, so this handler sees only enabled horizontal labels.
                    hPos = 1 + position;
                    setNewVarArt(hPos, vPos);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            ((BaseActivity)getActivity()).startErrorDialog(getActivity(),
                    ((BaseActivity)getActivity()).setText("error_3"),
                    ((BaseActivity)getActivity()).setText("error_24"), false); }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); }

    //методы класса
    public void setNewVarArt(int hor, int vert){
        // Finds the variant at the given 1-based positions, names it from the base title and the
        // labels, and passes it to BuyActivity.
        int hi, vi;

        try {
            vi = vert;
            // In two-dimensional mode a variant must match both posHor and posVert, and the first
            // match is used. Example: hor 3 and vert 2 pick the variant with posHor "3" and
            // posVert "2", named base title + vItems[1].label + hItems[2].label.
            if (!singleMode) {
                hi = hor;

                for (int v = 0; v < varArtList.size(); v++) {
                    if (Integer.parseInt(varArtList.get(v).posHor) == hi
                            && Integer.parseInt(varArtList.get(v).posVert) == vi) {
                        // The name depends only on hor and vert, so each pass of this loop writes
                        // the same value.
                        for (int h = 0; h < hItems.size(); h++) {
                            varArtList.get(v).name = baseItem.basetitle + " "
                                    + vItems.get(vert-1).label
                                    + " " + hItems.get(hor-1).label;
                        }
                        ((BuyActivity)getActivity()).changeVarArt(varArtList.get(v));
                        break;
                    }
                }
            } else {
                // In single mode only vert counts. It is compared with posHor when reversed and
                // with posVert otherwise, and every match goes to changeVarArt in list order,
                // since there is no break.
                for (int v = 0; v < varArtList.size(); v++) {
                    if ((reversed?Integer.parseInt(varArtList.get(v).posHor):Integer.parseInt(varArtList.get(v).posVert)) == vi) {
                        varArtList.get(v).name = baseItem.basetitle + " " + vItems.get(vert-1).label;
                        ((BuyActivity)getActivity()).changeVarArt(varArtList.get(v));
                    }
                }
            }
        } catch (Exception e) {
            // A parse or index failure shows an error dialog; a variant already passed to
            // changeVarArt before the failure stays passed.
            e.printStackTrace();
            ((BaseActivity)getActivity()).startErrorDialog(getActivity(),
                    ((BaseActivity)getActivity()).setText("error_3"),
                    ((BaseActivity)getActivity()).setText("error_22"), false); }
    }

    /**
     * Consumes entries of the form key, label, image, each closed by U+00FF, and adds one item per
     * entry with 1-based positions in order. Example, with U+00FF shown as |:
     * k1|Red|red.jpg|k2|Blue|x| gives Red at position 1 with image red.jpg and Blue at position 2
     * with "noImg", and it sets picsrow to 2.
     */
    public void parseWithImgs(String label, boolean vert) {
        int posCounter = 1;
        while (!label.isEmpty()) {
            VarLabelsAdapterItem item = new VarLabelsAdapterItem();
            // Each removal takes the string's own prefix. A missing U+00FF makes indexOf return -1
            // and substring throw, which leaves the error to the caller's catch.
            label = label.replaceFirst(Pattern.quote(label.substring(0, label.indexOf("\u00FF"))), "");
            label = label.replaceFirst("\u00FF", "");
            item.label = label.substring(0, label.indexOf("\u00FF"));
            label = label.replaceFirst(Pattern.quote(item.label), "");
            label = label.replaceFirst("\u00FF", "");
            String image = label.substring(0, label.indexOf("\u00FF"));
            // Only names ending in .jpg, .gif or .png count as images, and the ending check is
            // case-sensitive. The position advances in both branches.
            if (image.endsWith(".jpg") || image.endsWith(".gif") || image.endsWith(".png")) {
                item.img = image;
                item.pos = posCounter;
                posCounter++;
                picsrow = 2;
            } else {
                item.img = "noImg";
                item.pos = posCounter;
                posCounter++;
            }
            // Removes the image through replaceFirst with the name quoted, so it matches literally.
            label = label.replaceFirst(Pattern.quote(image), "");
            label = label.replaceFirst("\u00FF", "");
            // Horizontal items parsed here set reversed, so matching in single mode later uses
            // posHor.
            if (vert) vItems.add(item);
            else {
                hItems.add(item);
                reversed = true;
            }
        }
    }
}
