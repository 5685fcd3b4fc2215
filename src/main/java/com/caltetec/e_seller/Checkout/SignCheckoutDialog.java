/*
 * Shows a full-screen dialog where a signature is drawn on a signature pad above the order sums
 * copied from the checkout activity. The send button's width and text switch between two states as
 * the pad reports a signature or a clear. On send, the pad's SVG is taken, and the user name, sum
 * labels, sums and a rounded frame are added to it through a DOM round trip. The result is stored
 * in the activity's signature field, and then the activity's sendOrder is called. The host must be
 * a CheckOutActivity, whose two sum text views the dialog reads.
 */
package com.caltetec.e_seller.Checkout;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.caltetec.e_seller.AplicationInfo;
import com.caltetec.e_seller.R;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SignCheckoutDialog extends DialogFragment implements View.OnClickListener, SignaturePad.OnSignedListener {

    private Dialog dialog;
    private CheckOutActivity activity;
	private TextView tvCancel;
	private TextView tvDelete;
	private TextView summaExklMoms;
	private TextView summaInklMoms;
	private TextView tvNameLabel;
	private TextView tvSummaExklMomsLabel;
	private TextView tvSummaInklMomsLabel;
	private SignaturePad signaturePad;
	private Button btnSendOrder;
	private View topLine;
	private View bottomLine;

	/**
	 * Must be set before the view is created: true starts the send button in the no-signature
	 * state, false in the signature state.
	 */
	public boolean useSignature;
	private int dialogWidth;
	private int dialogHeight;
    private Document doc = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_sign_shoppingcart, container, false);
		tvCancel = (TextView)view.findViewById(R.id.tvCancelSignature);
		tvCancel.setOnClickListener(this);
		tvDelete = (TextView)view.findViewById(R.id.tvDeleteSignature);
		tvDelete.setOnClickListener(this);

		tvNameLabel = (TextView)view.findViewById(R.id.tvNameLabel);
		tvSummaExklMomsLabel = (TextView)view.findViewById(R.id.tvSummaExklMomsLabel);
		tvSummaInklMomsLabel = (TextView)view.findViewById(R.id.tvSummaInklMomsLabel);

		btnSendOrder = (Button)view.findViewById(R.id.sendOrderBtn);
		// The state chosen here lasts only until the pad reports onSigned or onClear.
		if (useSignature) setSendBtnNoSignature();
		else setSendBtnSignatureExist();
		btnSendOrder.setOnClickListener(this);

		signaturePad = (SignaturePad) view.findViewById(R.id.signature_pad);
		signaturePad.setOnSignedListener(this);

		summaExklMoms = (TextView)view.findViewById(R.id.tvSummaExklMoms);
		summaInklMoms = (TextView)view.findViewById(R.id.tvSummaInklMoms);
		topLine = (View)view.findViewById(R.id.topLine);
		bottomLine = (View)view.findViewById(R.id.bottomLine);


		return view;
	}

	private void setSendBtnSignatureExist() {
		setSendBtnWidth(150);
		btnSendOrder.setText(getText(R.string.o_4));
	}

	private void setSendBtnNoSignature() {
		setSendBtnWidth(170);
		btnSendOrder.setText(getText(R.string.o_24));
	}

	/**
	 * Width is given in dp and converted to pixels; the cast assumes the button's parent is a
	 * RelativeLayout.
	 */
	private void setSendBtnWidth(int width) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnSendOrder.getLayoutParams();
		layoutParams.width = convertDiptoPix(width);
		btnSendOrder.setLayoutParams(layoutParams);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity is captured here, and onClick and adjustSVG rely on this step having run.
		activity = (CheckOutActivity)getActivity();
		summaExklMoms.setText(activity.attbetalaTV.getText());
		summaInklMoms.setText(activity.attbetalainklmomsTV.getText());
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The dialog is kept so onClick can dismiss it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

	@Override
	public void onResume() {
		super.onResume();
		ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
		Point realSize = new Point();
		getDialog().getWindow().getWindowManager().getDefaultDisplay().getRealSize(realSize);
		if (getResources().getBoolean(R.bool.is_tablet)) {
			// On tablets the window attributes are sized to two thirds of the real screen, e.g.
			// 1920 by 1200 gives 1280 by 800.
			params.width = (int) (realSize.x / 1.5);
			params.height = (int) (realSize.y / 1.5);
		}
		// onStart runs before onResume and sets the window to match its parent, so on phones these
		// hold -1, the MATCH_PARENT value.
		dialogWidth = params.width;
		dialogHeight = params.height;
	}

	@Override
	public void onClick(View v) {
		if (v == tvCancel) {
			dialog.dismiss();
		}
		else if (v == tvDelete) {
			signaturePad.clear();
		}
		else if (v == btnSendOrder) {
			// The SVG is read before the pad is cleared, since clearing drops the drawn strokes.
			String signature = signaturePad.getSignatureSvg();

			signaturePad.clearView();
			signaturePad.clear();
			// adjustSVG stores its result in the activity's signature before sendOrder runs; its
			// return value is not used here.
			adjustSVG(signature);
			activity.sendOrder();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null)
		{
			// Stretches the window to fill the screen each time the dialog starts.
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}

	// Adds the user name, the order sums and a frame to the signature SVG and stores the result on the activity
	private String adjustSVG(String svgString) {
		String signature = "";

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

		float fontSize;
		if (getResources().getBoolean(R.bool.is_tablet)) fontSize = 18f;
		else fontSize = 14f;

		// Both font sizes are below 20, so min is the font size and the value row sits at y = 13 +
		// 14 + 5 = 32 on phones and 36 on tablets.
		float min = Math.min(20f, fontSize);
		int y = (int) (13 + min + 5f);
		// xName is the pad width less a tenth of the label width; with a 600 px pad and a 200 px
		// label it is 580, and xSumm is 290 + 50 = 340.
		int xName = (int)(signaturePad.getWidth() - tvSummaInklMomsLabel.getWidth() * 0.1);
		int xSumm = (int) (xName * 0.50) + 50;

		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource( new StringReader( svgString ) );
			// Any parse failure, or an SVG with no svg element, ends in the catch, so the method
			// returns an empty string and the activity's signature is left unchanged.
			doc = builder.parse(inputSource );
			Node svg = doc.getElementsByTagName("svg").item(0);

			Element svgElement = (Element)svg;
			svgElement.setAttribute("name", "Signature: " + ((AplicationInfo)getActivity().getApplication()).getCurentUser().name);

			Element elementG = doc.createElement("g");
			// Text children inherit this size from the group.
			elementG.setAttribute("font-size", "" + fontSize);
			svg.appendChild(elementG);

			Element elementNameLabel = doc.createElement("text");
			elementNameLabel.setAttribute("x", "" + 10);
			elementNameLabel.setAttribute("y", "" + 13);
			elementNameLabel.setAttribute("text-decoration", "underline");
			elementNameLabel.setTextContent(getString(R.string.o_20));
			elementG.appendChild(elementNameLabel);

			Element elementG2 = doc.createElement("g");
			// With end anchoring, the x of each sum label is where its text ends, so the sums
			// align right at xSumm and xName.
			elementG2.setAttribute("text-anchor", "end");
			elementG.appendChild(elementG2);

			Element elementSummaExklMomsLabel = doc.createElement("text");
			elementSummaExklMomsLabel.setAttribute("x", "" + xSumm);
			elementSummaExklMomsLabel.setAttribute("y", "" + 13);
			elementSummaExklMomsLabel.setAttribute("text-decoration", "underline");
			elementSummaExklMomsLabel.setTextContent(getString(R.string.o_21));
			elementG2.appendChild(elementSummaExklMomsLabel);

			Element elementSummaInklMomsLabel = doc.createElement("text");
			elementSummaInklMomsLabel.setAttribute("x", "" + xName);
			elementSummaInklMomsLabel.setAttribute("y", "" + 13);
			elementSummaInklMomsLabel.setAttribute("text-decoration", "underline");
			elementSummaInklMomsLabel.setTextContent(getString(R.string.o_22));
			elementG2.appendChild(elementSummaInklMomsLabel);

			// Values sit on the second row at y, under their labels at y = 13.
			Element elementName = doc.createElement("text");
			elementName.setAttribute("x", "" + 10);
			elementName.setAttribute("y", "" + y);
			elementName.setTextContent(((AplicationInfo)getActivity().getApplication()).getCurentUser().name);
			elementG.appendChild(elementName);

			Element elementG3 = doc.createElement("g");
			elementG3.setAttribute("text-anchor", "end");
			elementG.appendChild(elementG3);

			Element elementSummaExklMoms = doc.createElement("text");
			elementSummaExklMoms.setAttribute("x", "" + xSumm);
			elementSummaExklMoms.setAttribute("y", "" + y);
			elementSummaExklMoms.setTextContent(activity.attbetalaTV.getText().toString());
			elementG3.appendChild(elementSummaExklMoms);

			Element elementSummaInklMoms = doc.createElement("text");
			elementSummaInklMoms.setAttribute("x", "" + xName);
			elementSummaInklMoms.setAttribute("y", "" + y);
			elementSummaInklMoms.setTextContent(activity.attbetalainklmomsTV.getText().toString());
			elementG3.appendChild(elementSummaInklMoms);


			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) signaturePad.getLayoutParams();
			// The frame starts 10 units below the value row, takes its size from the pad, and is
			// appended outside the text group.
			Element element = doc.createElement("rect");
			element.setAttribute("x", "" + 10);
			element.setAttribute("y", "" + (y + 10));
			element.setAttribute("width", "" + (signaturePad.getWidth() - 12));
			element.setAttribute("height", "" + (signaturePad.getHeight() - 48));
			element.setAttribute("rx", "7");
			element.setAttribute("ry", "7");
			element.setAttribute("fill", "none");
			element.setAttribute("stroke", "black");
			element.setAttribute("stroke-width", "2");
			svg.appendChild(element);

			signature = convertDocumentToString(doc);
			activity.signature = signature;


		} catch (Exception ex){
			ex.printStackTrace();
		}

		return signature;
	}

	/**
	 * An identity Transformer serialises the DOM back to XML text; on a TransformerException the
	 * result is an empty string.
	 */
	private String convertDocumentToString(Document doc) {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = null;
		try {
			transformer = tf.newTransformer();
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			String output = writer.getBuffer().toString();
			return output;
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return "";
	}
    /**
     * The argument is in dp; adding 0.5 before the cast rounds to the nearest pixel, so 150 at
     * density 1.5 gives 225.
     */
    private int convertDiptoPix(int px) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (px * scale + 0.5f);
	}

	@Override
	public void onStartSigning() {

	}

	@Override
	public void onSigned() {
		// A drawn signature switches the button to the same state as useSignature false.
		setSendBtnSignatureExist();
	}

	@Override
	public void onClear() {
		setSendBtnNoSignature();
	}
}
