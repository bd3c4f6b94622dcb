/*
 * Keeps a list of comparable items for a list view and re-sorts it after every change. Each
 * mutator edits mList and calls refresh. refresh sorts by natural order and then notifies
 * observers, posting through a Handler when called off the main thread. Subclasses supply getView.
 */
package com.mellelix.applocker.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CustomBaseAdapter<T extends Comparable<T>> extends BaseAdapter
{
	
	
	

	// ===========================================================
	// Fields
	// ===========================================================

	protected List<T> mList = new ArrayList<T>();
	
	/**
	 * Handler() binds to the looper of the thread that constructs the adapter. Posts reach the
	 * main thread only if the adapter is built there.
	 */
	private final Handler mHandler = new Handler();

	
	/**
	 * Refresh this adapter only
	 */
	public void refresh()
	{
		System.out.println("Refresh is called");
		// Collections.sort is stable, so equal items keep their relative order.
		Collections.sort(mList);
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) 
		{ 
			// We are On UI thread 
		    notifyDataSetChanged();
		} 
		else
		{ 
			mHandler.post(new Runnable()
		    {
				public void run()
				{
					notifyDataSetChanged();
				}
			});
	    } 
	}

	public int getCount()
	{
		return mList.size();
	}

	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public abstract View getView(int position, View convertView, ViewGroup parent);

	// ===========================================================
	// Methods
	// ===========================================================
	
	public boolean add(T object)
	{
		int location = mList.size();
		// Since refresh sorts, the insert position has no lasting effect. For example, adding 2 to
		// [1,3] yields [1,2,3] wherever it went.
		add(location, object);
		refresh();
		return true;
	}

	public void add(T[] objects)
	{
		for (T object : objects)
		{
			mList.add(object);
		}
		refresh();
	}

	public void add(Collection<T> list)
	{
		for (T object : list)
		{
			mList.add(object);
		}
		refresh();
	}
	public void add(int location, T object)
	{
		mList.add(location, object);
		refresh();
	}

	public boolean remove(T object)
	{
		// A null object returns false without touching the list or refreshing.
		if (object == null)
			return false;
		boolean removed = mList.remove(object);
		refresh();
		return removed;
	}
	
	public boolean removeAll(Collection<T> objects)
	{
		if (objects == null)
			return false;
		boolean removed = mList.removeAll(objects);
		refresh();
		return removed;
	}
	
	public void clear()
	{
		mList.clear();
		refresh();
	}
	
	public void refreshWithComparator(Comparator<? super T> comparator)
	{
		// This order lasts only until the next mutator, since refresh sorts by natural order
		// again.
		Collections.sort(mList, comparator);
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) 
		{ 
			// We are On UI thread 
		    notifyDataSetChanged();
		} 
		else
		{ 
			mHandler.post(new Runnable()
		    {
				public void run()
				{
					notifyDataSetChanged();
				}
			});
	    } 
	}

	public List<T> getList()
	{
		// Returns the live list; edits made through it skip sorting and notification until the
		// next refresh.
		return mList;
	}

	public void setList(List<T> list)
	{
		// Copies the given list, so later changes to the caller's list do not reach the adapter.
		this.mList = new ArrayList<T>(list); 
		refresh();
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	
}
