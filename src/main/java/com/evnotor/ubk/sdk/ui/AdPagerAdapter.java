package com.evnotor.ubk.sdk.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page per entry in _adList. Pages are kept in _pageViews by position.
 */
class AdPagerAdapter extends PagerAdapter {
	
final AdDetailActivity  _owner;


	public AdPagerAdapter(AdDetailActivity owner) {
	this._owner = owner;
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		 // Removes the view stored for this position, not the passed object.
		 container.removeView(_owner._pageViews.get(position));
	}

	@Override
	public int getCount() {
		return   _owner._adList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object object) {
		 return arg0 == object;
	}
	
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	
           // inflatePage sets _currentPage, so it must run before the page is stored.
           _owner.inflatePage();
           _owner._pageViews.append(position, _owner._currentPage);

            container.addView(_owner._pageViews.get(position), 0);
        
        _owner._imageView.setImageUrl( _owner._adList.get(position).getImageUrl(), _owner._imageLoader);
        _owner.fillPage(position);
        
        // These calls all work on _currentPage, so they must follow inflatePage.
        _owner.initPageViews();
        _owner.bindAdInfo(position);
        _owner.updateButton(position);  
        
       
        // This listener acts on _currentIndex, not on this position.
        _owner._currentPage.findViewById(8).setOnClickListener(new  PagerButtonListener(AdPagerAdapter.this));
        
        return _owner._pageViews.get(position);
    }
		
}
