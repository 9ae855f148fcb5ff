/*
 * Supplies one image page per URL in the list to a ViewPager. Each page is inflated from the
 * slider layout, filled by Picasso and added to the pager, then removed again when the pager
 * destroys it. Tapping an image opens ImagePreviewActivity with that page's URL and a fixed title.
 */
package com.evvozo.a8rent.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvozo.a8rent.HelperClasses.ImagePreviewActivity;
import com.evvozo.a8rent.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLInflater;
    private ArrayList<String> images;

    public  ViewPagerAdapter(Context context, ArrayList<String> image){
        mContext = context;
        images = image;
    }
    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int pos) {
        // The inflater is fetched from the context for every page, so the field holds only the
        // last one used.
        mLInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLInflater.inflate(R.layout.slider_layout, null);

        ImageView sliderImage = view.findViewById(R.id.sliderImage);
        // A failed load shows the small logo; the image is cropped to fill the view.
        Picasso.get().load(images.get(pos)).error(R.drawable.elogo_sm).centerCrop().fit().into(sliderImage);

        sliderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ImagePreviewActivity.class);
                intent.putExtra("previewIMG", images.get(pos));
                intent.putExtra("newTitle", "Full Image");
                mContext.startActivity(intent);

            }
        });

        ViewPager viewPager = (ViewPager) container;
        // The page view is added to the pager itself and the same view is returned as the page
        // key, which is why isViewFromObject can compare by identity.
        viewPager.addView(view ,0);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
