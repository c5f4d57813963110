/*
 * Flattens several category adapters into one list. Each category contributes a title row and,
 * when expanded, its own rows. locate maps a flat position to a category and an inner position,
 * and the counting, item, view-type, view and click code all go through it. Title rows are filled
 * by the subclass, and item rows are delegated to the category adapter.
 */
package com.welbeno.android.smb.GroupListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠的分组列表适配器：每个分组先显示一行标题（titleLayoutId，由convertTitleView填充），
 * 展开时再显示该分组适配器的各行。分组默认展开。
 */
public abstract class MobileCategoryAdapter extends BaseAdapter {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;

	protected Context mContext;
	private int mTitleLayoutId;
	private List<BaseAdapter> mCategories = new ArrayList<BaseAdapter>();
	/**
	 * Parallel to mCategories: index i holds the expand flag of category i, and addCategory keeps
	 * both lists the same length.
	 */
	private List<Boolean> mExpand = new ArrayList<Boolean>();

	public MobileCategoryAdapter(Context context, int titleLayoutId) {
		mContext = context;
		mTitleLayoutId = titleLayoutId;
	}

	/** 添加一个分组（展开状态） */
	public void addCategory(BaseAdapter adapter) {
		mCategories.add(adapter);
		mExpand.add(true);
		notifyDataSetChanged();
	}

	public int getCategoryCount() {
		return mCategories.size();
	}

	public boolean isExpand(int categoryIndex) {
		return mExpand.get(categoryIndex);
	}

	/**
	 * Throws for an index that was never added; notifyDataSetChanged makes the list lay itself out
	 * again with the new row count.
	 */
	public void setExpand(int categoryIndex, boolean expand) {
		mExpand.set(categoryIndex, expand);
		notifyDataSetChanged();
	}

	/**
	 * 把列表位置换算成{分组序号, 分组内位置}，分组内位置为-1表示标题行；越界时返回null。
	 */
	public int[] locate(int position) {
		// Example with category 0 expanded holding 3 rows and category 1 collapsed: positions 0 to
		// 4 map to {0,-1}, {0,0}, {0,1}, {0,2}, {1,-1}, and position 5 gives null. start moves
		// from 0 to 4 because each block is its title plus its visible rows.
		int start = 0;
		for (int i = 0; i < mCategories.size(); i++) {
			if (position == start) {
				return new int[] { i, -1 };
			}
			// A collapsed category contributes only its title, so its rows are skipped.
			int size = mExpand.get(i) ? mCategories.get(i).getCount() : 0;
			if (position <= start + size) {
				return new int[] { i, position - start - 1 };
			}
			start += size + 1;
		}
		return null;
	}

	@Override
	public int getCount() {
		// Same walk as locate: one row per title plus the rows of expanded categories. Each
		// category's count is read fresh on every call.
		int count = 0;
		for (int i = 0; i < mCategories.size(); i++) {
			count++;
			if (mExpand.get(i)) {
				count += mCategories.get(i).getCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] loc = locate(position);
		if (loc == null || loc[1] < 0) {
			return null;
		}
		return mCategories.get(loc[0]).getItem(loc[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list recycle title rows and item rows separately.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int[] loc = locate(position);
		return (loc != null && loc[1] < 0) ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] loc = locate(position);
		if (loc[1] < 0) {
			ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mTitleLayoutId);
			convertTitleView(viewHolder, loc[0]);
			return viewHolder.getConvertView();
		}
		// The category adapter may receive a view recycled from another category's item row;
		// ViewHolder.get inflates a new one when the layout differs.
		return mCategories.get(loc[0]).getView(loc[1], convertView, parent);
	}

	/** 填充第categoryIndex个分组的标题行 */
	protected abstract void convertTitleView(ViewHolder viewHolder, int categoryIndex);

	/**
	 * 分组列表的点击监听：标题行交给onTitleClick，数据行交给onItemClick（分组序号, 分组内位置）。
	 */
	public static abstract class CategoryListClickListener implements AdapterView.OnItemClickListener {

		private MobileCategoryAdapter mAdapter;

		public void setAdapter(MobileCategoryAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mAdapter == null) {
				return;
			}
			// ListView的表头也占位置
			if (parent instanceof ListView) {
				position -= ((ListView) parent).getHeaderViewsCount();
			}
			int[] loc = mAdapter.locate(position);
			if (loc == null) {
				return;
			}
			if (loc[1] < 0) {
				onTitleClick(parent, view, loc[0]);
			} else {
				onItemClick(parent, view, loc[0], loc[1]);
			}
		}

		public abstract void onTitleClick(AdapterView<?> parent, View view, int categoryIndex);

		public abstract void onItemClick(AdapterView<?> parent, View view, int categoryIndex, int position);
	}
}
