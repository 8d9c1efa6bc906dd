/*
 * Pages through images supplied as Base64 strings. Each page inflates custom_layout, decodes its
 * string into a bitmap, shows it in a TouchImageView and adds the page to the ViewPager.
 * instantiateItem returns the page view itself, so isViewFromObject can compare by identity and
 * destroyItem removes that same view. setImagesStrings must be called before the pager queries the
 * adapter, because the list starts as null.
 */
package com.tcs.serp.rrcapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tcs.aponline.serpmobilelibrary.utils.TouchImageView;
import com.tcs.serp.rrcapp.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imagesStrings;
    private LayoutInflater layoutInflater;

    public ViewPagerAdapter(Context _context)
    {
        context = _context;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setImagesStrings has not been called yet.
        return imagesStrings.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ArrayList<String> getImagesStrings() {
        return imagesStrings;
    }

    public void setImagesStrings(ArrayList<String> imagesStrings) {
        this.imagesStrings = imagesStrings;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated with a null root, so layout params are not taken from the
        // container. addView then attaches it.
        View view = layoutInflater.inflate(R.layout.custom_layout, null);
        TouchImageView imageView = (TouchImageView) view.findViewById(R.id.imageView);
        setThumbnailImage(imageView,imagesStrings.get(position));
        ViewPager vp = (ViewPager)container;
        // New pages are inserted at child index 0. The ViewPager tracks pages by the returned
        // object, not by child order.
        vp.addView(view, 0);
        return view;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View view = (View) object;
        vp.removeView(view);
    }

    private void setThumbnailImage(ImageView imageView,String image)
    {
        // Base64.decode throws IllegalArgumentException on malformed input. Decoding bytes that
        // are not an image gives a null bitmap, and then the view is left without an image.
        byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The target size is the bitmap's own width and height, so the dimensions stay
            // unchanged.
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, false));
        }
    }

}
