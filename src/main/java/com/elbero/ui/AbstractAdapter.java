/*
 * Backs list-style views with items held either in an Object array or in an ArrayList, plus a
 * LayoutInflater for subclasses that build rows. When both sources are set, getCount and getItem
 * read the list and ignore the array; with neither set, the count is zero.
 */
package com.elbero.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class AbstractAdapter extends BaseAdapter {
	protected Context context;
	protected Object[] itemObjs= null;
	protected ArrayList<Object> itemArrayLists= null;
	protected LayoutInflater inflater;
	
	/**
	 * There is no null check here, so the context is dereferenced at once.
	 */
	protected AbstractAdapter(Context context){
		this.context= context;
		inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * With a null context this returns before storing arrs, so the adapter reports zero items and
	 * inflater stays null.
	 */
	protected AbstractAdapter(Context context, Object[] arrs) {
		this.context = context;
		if (context == null) {
			return;
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemObjs= arrs;
	}
	
	protected AbstractAdapter(Context context, ArrayList<Object> arrayList){
		this.context= context;
		if(context== null){
			return;
		}
		inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemArrayLists= arrayList;
	}
	
	protected  void setItemArrayLists(ArrayList<Object> arrayList){
		this.itemArrayLists= arrayList;
	}
	
	protected void setItemObjs(Object[] arrObjs){
		this.itemObjs= arrObjs;
	}
	
	protected ArrayList<Object> getItemArrayLists(){
		return itemArrayLists;
	}
	
	protected Object[] getItemObjs(){
		return itemObjs;
	}
	
	@Override
	public int getCount() {
		if(itemObjs== null && itemArrayLists== null){
			return 0;
		}
		
		if(itemArrayLists!= null){
			return itemArrayLists.size();
		}
		
		if(itemObjs!= null){
			return itemObjs.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(itemArrayLists!= null){
			return itemArrayLists.get(position);
		}
		
		if(itemObjs!= null){
			return itemObjs[position];
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so an item's id changes when items shift.
		return position;
	}

}
