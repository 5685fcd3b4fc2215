/*
 * Displays one picture in a zoomable PhotoView with its caption, loaded by Picasso from external
 * storage, from a reference string, or from a placeholder drawable. The arguments written by
 * newInstance choose the source, and firstImg marks the picture that takes part in the
 * shared-element transition. That picture gets the transition name, and once it has loaded,
 * startImageTransition asks the host activity, tablet or phone variant, to start the postponed
 * transition.
 */
package com.caltetec.e_seller.ItemDetail;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.caltetec.e_seller.R;

import java.io.File;

public class PictureFragment extends Fragment {

    PhotoView imageView;
    TextView imageTextView;
    boolean isTablet;

    public PictureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.picture_fragment, container,
                false);

        // This resource flag decides which activity class startImageTransition casts the host to.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        
        String imageRef = getArguments().getString("imageRef");
        String imageText = getArguments().getString("imageText");
        String infoImgRef = getArguments().getString("infoImgRef");
        final boolean localImg = getArguments().getBoolean("localImg");
        final boolean firstImg = getArguments().getBoolean("firstImg");

        imageView = (PhotoView) rootView.findViewById(R.id.fragment_picture_img);
        
        // Only the first picture carries the transition name, so only it takes part in the
        // shared-element transition.
        if (firstImg)
            imageView.setTransitionName("transition_item_image");
        
        imageTextView = (TextView) rootView.findViewById(R.id.fragment_picture_text);
        ImageView infoImageView = (ImageView) rootView.findViewById(R.id.fragment_picture_infoimg);
        
        // Any exception while setting up the load is swallowed, and the view is returned as it
        // stands.
        try {
            
            // A null, empty or slash-ending reference is treated as missing and gets the
            // placeholder, e.g. "items/" ends with "/" and loads the placeholder.
            if (imageRef != null && !imageRef.isEmpty() && !imageRef.endsWith("/")) {
                
                if (localImg) {

                    // Local images are resolved under the ESeller folder of external storage, e.g.
                    // imageRef "a.jpg" becomes the external storage path followed by
                    // /ESeller/a.jpg.
                    File file = new File(Environment.getExternalStorageDirectory() + "/ESeller" + File.separator + imageRef);
                    
                    // onError does nothing, so a failed load leaves the view empty and never
                    // starts the transition from this branch.
                    Picasso.with(getActivity())
                            .load(file)
                            .into(imageView, new Callback() {
                                
                                @Override
                                public void onSuccess() {
                                    if (firstImg)
                                        startImageTransition();
                                }
                                
                                @Override
                                public void onError() {
                                }
                            });
                    
                    imageTextView.setText(imageText);
                } else {

                    Picasso.with(getActivity())
                    .load(imageRef)
                    .into(imageView, new Callback() {
                        
                        @Override
                        public void onSuccess() {
                            if (firstImg)
                                startImageTransition();
                        }
                        @Override
                        public void onError() {
                        }
                    });
                    
                    // For a remote picture the transition is also scheduled right away, not only
                    // on success, so it need not wait for the download.
                    if (firstImg)
                        startImageTransition();
                    
                    imageTextView.setText(imageText);
                }

            } else {

                // This branch sets no caption, so imageTextView keeps whatever text the layout
                // gives it.
                Picasso.with(getActivity())
                .load(R.drawable.ic_contact_picture_2)
                .into(imageView, new Callback() {
                    
                    @Override
                    public void onSuccess() {
                        if (firstImg)
                            startImageTransition();
                    }
                    
                    @Override
                    public void onError() {
                    }
                });
            }     
        } catch (Exception e) {
        }

        return rootView;
    }
    
    /**
     * Casts the host to the tablet or phone item activity according to isTablet; a host of the
     * other type throws ClassCastException, which is caught and printed.
     */
    public void startImageTransition() {
        
        try {
            if (isTablet)
                ((SingleItemActivityTab)getActivity()).scheduleStartPostponedTransition(imageView);
            else
                ((SingleItemActivity)getActivity()).scheduleStartPostponedTransition(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs all display options into the argument bundle, which onCreateView reads back under the
     * same keys.
     */
    public static PictureFragment newInstance(boolean localImg, String imageRef, String imageText,
            String infoImgRef, boolean firstImg) {

        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putBoolean("localImg", localImg);
        args.putString("imageRef", imageRef);
        args.putString("imageText", imageText);
        args.putString("infoImgRef", infoImgRef);
        args.putBoolean("firstImg", firstImg);

        fragment.setArguments(args);

        return fragment;
    }
}
