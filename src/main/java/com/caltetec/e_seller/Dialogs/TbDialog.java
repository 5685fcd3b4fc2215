/*
 * Shows a dialog with one shopping cart's gross-profit figures: total price, total cost, margin
 * and margin percentage. The constructor keeps the activity and the cart. onCreate builds the
 * layout and labels each row with text from the BaseActivity. It then computes the four values
 * from the cart and writes them, formatted, into the value views.
 */
package com.caltetec.e_seller.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.BaseActivity;
import com.caltetec.e_seller.R;
import com.caltetec.e_seller.ShoppingCart.ShoppingCartObject;

public class TbDialog extends Dialog implements android.view.View.OnClickListener {

    public TextView TbTitle;
    public Activity activity;
    public Dialog d;
    public ShoppingCartObject sco;
    public String cur;
    public TextView TotalTitle;
    public TextView totalView;
    public TextView CostTitle;
    public TextView costView;
    public TextView GPTitle;
    public TextView GPView;
    public TextView GPPercentageTitle;
    public TextView GPPercentageView;
    double totalCost;
    double total;
    double margin;
    double marginPercentage;

    public TbDialog(Activity a, ShoppingCartObject sco) {
        super(a);
        this.activity = a;
        this.sco = sco;
        cur = ((AplicationInfo) a.getApplication()).getCurrency(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tb_dialog);
        TbTitle = findViewById(R.id.tb_dialog_title);
        TbTitle.setText(((BaseActivity)activity).setText("info_46"));
        TotalTitle = findViewById(R.id.tb_total_title);
        TotalTitle.setText(((BaseActivity)activity).setText("price_17"));
        totalView = findViewById(R.id.tb_total_view);
        // The value views start empty, so they stay blank if the calculation below fails.
        totalView.setText("");
        CostTitle = findViewById(R.id.tb_cost_title);
        CostTitle.setText(((BaseActivity)activity).setText("info_47"));
        costView = findViewById(R.id.tb_cost_view);
        costView.setText("");
        GPTitle = findViewById(R.id.tb_gp_title);
        GPTitle.setText(((BaseActivity)activity).setText("info_48"));
        GPView = findViewById(R.id.tb_gp_view);
        GPView.setText("");
        GPPercentageTitle = findViewById(R.id.tb_gp_percentage_title);
        GPPercentageTitle.setText(((BaseActivity)activity).setText("info_49"));
        GPPercentageView = findViewById(R.id.tb_gp_percentage_view);
        GPPercentageView.setText("");

        // Any exception here is swallowed, which leaves the remaining value views empty instead of
        // closing the dialog.
        try {
            // Cost and price both include bonus articles, and the price has the customer discount
            // taken off. For example, cost 600 + bonus 50 = 650 and price 1000 - discount 100 +
            // bonus 50 = 950 give a margin of 300 and a percentage of 300 / 950 * 100, about 31.6.
            totalCost = sco.getTotalCost() + sco.shoppingCartInfo.getBonusArtsCost();
            total = sco.getShoppingCartPrice() - sco.shoppingCartInfo.getCustomerInfo().customerDiscountExVat + sco.shoppingCartInfo.getBonusArtsPrice();
            margin = total - totalCost;
            marginPercentage = margin / total * 100;

            totalView.setText(((BaseActivity)activity).formatPrice(total,0d, true, true));
            costView.setText(((BaseActivity)activity).formatPrice(totalCost,0d, true, true));
            GPView.setText(((BaseActivity)activity).formatPrice(margin,0d, true, true));
            // The percentage goes through formatPrice with its third argument false, and a percent
            // sign is appended.
            GPPercentageView.setText(((BaseActivity)activity).formatPrice(marginPercentage,0d, false, true)+"%");
        }
        catch (Exception e) { }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
