package com.evnotor.ubk.sdk.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per entry in adInfos. Pages are kept in pageViews by position.
 */
class AdPagerAdapter extends PagerAdapter {
	
final AdDetailActivity  page;


	public AdPagerAdapter(AdDetailActivity owner) {
	this.page = owner;
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		 // Removes the view stored for this position, not the passed object.
		 container.removeView(page.pageViews.get(position));
	}

	@Override
	public int getCount() {
		return   page.adInfos.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object object) {
		 return arg0 == object;
	}
	
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	
           // inflatePage sets inflatedPage, so it must run before the page is stored.
           page.inflatePage();
           page.pageViews.append(position, page.inflatedPage);

            container.addView(page.pageViews.get(position), 0);
        
        page.imageView.setImageUrl( page.adInfos.get(position).getImageUrl(), page.imageLoader);
        page.fillPage(position);
        
        // These calls all work on inflatedPage, so they must follow inflatePage.
        page.initPageViews();
        page.bindAdInfo(position);
        page.updateButton(position);  
        
       
        // This listener acts on currentPage, not on this position.
        page.inflatedPage.findViewById(8).setOnClickListener(new  PagerButtonListener(AdPagerAdapter.this));
        
        return page.pageViews.get(position);
    }
		
}
