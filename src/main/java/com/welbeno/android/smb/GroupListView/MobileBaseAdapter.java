/*
 * Base adapter for one category. Subclasses supply a row layout and convert; getView gets a reused
 * or fresh row from ViewHolder and passes it to convert with the item at that position.
 */
package com.welbeno.android.smb.GroupListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一个分组内的数据适配器：每条数据用layoutId布局显示，由convert填充。
 */
public abstract class MobileBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected int mLayoutId;

	public MobileBaseAdapter(Context context, int layoutId, List<T> datas) {
		mContext = context;
		mLayoutId = layoutId;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem has no such check and relies on the list being
		// non-null.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	/** 用一条数据填充一行 */
	public abstract void convert(ViewHolder viewHolder, T item);
}
