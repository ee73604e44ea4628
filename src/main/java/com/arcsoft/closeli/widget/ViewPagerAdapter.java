/*
 * Base adapter that supplies pages to a pager. Each ViewGroup-based lifecycle method casts its
 * container to View and forwards it to an overridable View-based method, so a subclass may
 * override either form. getCount and isViewFromObject must be implemented. instantiateView and
 * destroyView throw UnsupportedOperationException unless overridden. The other hooks do nothing,
 * or return null for saveState and -1 for getItemPosition.
 */
package com.arcsoft.closeli.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {

	/**
	 * Holds the observers added through registerDataSetObserver.
	 */
	private DataSetObservable observable = new DataSetObservable();
	public void startUpdate(ViewGroup container) {
		startUpdateView((View) container);
	}

	public Object instantiateItem(ViewGroup container, int position) {
		return instantiateView((View) container, position);
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyView((View) container, position, object);
	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		setPrimaryView((View) container, position, object);
	}

	public void finishUpdate(ViewGroup container) {
		finishUpdateView((View) container);
	}

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public void startUpdateView(View container) {
	}

	/**
	 * Reached only when neither instantiateItem nor this method is overridden.
	 */
	public Object instantiateView(View container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyView(View container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void setPrimaryView(View container, int position, Object object) {
	}

	public void finishUpdateView(View container) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public int getItemPosition(Object object) {
		return -1;
	}

	/**
	 * Package-private, so only code in this package can register or unregister observers.
	 */
	void registerDataSetObserver(DataSetObserver dsobserver) {
		observable.registerObserver(dsobserver);
	}

	void unregisterDataSetObserver(DataSetObserver dsobserver) {
		observable.unregisterObserver(dsobserver);
	}

}
