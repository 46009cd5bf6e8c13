/*
 * Supplies one ImageEnlargeFragment per image string to a ViewPager, with the page count equal to
 * the list size.
 */
package com.ElneZa.MemberSuite.EnlargeImage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ImageEnlargePagerAdapter extends FragmentPagerAdapter {
    List<String> imageList;
    public ImageEnlargePagerAdapter(FragmentManager fm,List<String> imageList) {
        super(fm);
        this.imageList=imageList;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages run from 0 to size minus one, so the modulo leaves the index unchanged, e.g. 3 % 5
        // = 3.
        return ImageEnlargeFragment.newInstance(imageList.get(position % imageList.size()));
    }

    @Override
    public int getCount() {
        return imageList.size();
    }
}
