/*
 * Lays out the items of a MyAdapter as pages of a grid inside a PageScrollView. Each page is a
 * SimpleGridLayout holding up to column count times row count items, so item i lives on page i /
 * (columns * rows). mItemViews keeps every item view in adapter order. mGridLayouts keeps the
 * pages in order, and they are added as this view's children in that same order, which the
 * trimming code relies on. setAdapter registers a DataSetObserver whose callbacks rerun
 * layoutAllItems, and clicks on item views are mapped back to a position through mItemViews.
 */
package com.mivovia.wu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class PagedGridView extends PageScrollView
{
    private ArrayList<SimpleGridLayout> 	mGridLayouts;
    private ArrayList<View> 				mItemViews;

    private MyAdapter 						mAdapter;


    private final static int					DEFAULT_COLUMN = 5;
    private final static int					DEFAULT_ROW = 1;


    private int									mColumnCount = DEFAULT_COLUMN;
    private int									mRowCount = DEFAULT_ROW;

    private int									mItemMarginLeft 	= 0;
    private int									mItemMarginTop 		= 0;
    private int									mItemMarginRight 	= 0;
    private int									mItemMarginBottom 	= 0;

    private int									mItemWidth 		= 0;
    private int									mItemHeight 	= 0;

    private int									mColumnSpace 	= 0;
    private int									mRowSpace 		= 0;


    private DataSetObserver 					mDataSetObserver;
    private AdapterView.OnItemClickListener		mOnItemClickListener;

    /**
     * Reports a click using the view's index in mItemViews as the position and the view's own id,
     * not an adapter item id. The AdapterView argument is null, and a view missing from the list
     * gives position -1.
     */
    private View.OnClickListener				mOnClickListener = new View.OnClickListener()
    {

		@Override
		public void onClick(View v)
		{
			if (mOnItemClickListener != null)
			{
    			int position = mItemViews.indexOf(v);
    			mOnItemClickListener.onItemClick(null, v, position, v.getId());
			}
		}
	};

    public PagedGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(attrs);
    }


    public PagedGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(attrs);
    }


    public PagedGridView(Context context)
    {
        super(context);
        initialize(null);
    }


    public int getColumnCount()
    {
        return mColumnCount;
    }


    /**
     * Values below 1 are rejected because columns times rows is used as a divisor when positions
     * are mapped to pages.
     */
    public void setColumnCount(int column)
    {
        if (column < 1)
            throw new IllegalArgumentException("Argument 'column' must > 0");

        mColumnCount = column;
        requestLayout();
    }


    public int getRowCount()
    {
        return mRowCount;
    }


    /**
     * Same rule as setColumnCount: the row count is part of the page-size divisor.
     */
    public void setRowCount(int row)
    {
        if (row < 1)
            throw new IllegalArgumentException("Argument 'row' must > 0");

        mRowCount = row;
        requestLayout();
    }


    public int getItemMarginLeft()
    {
        return mItemMarginLeft;
    }


    /**
     * Like the other size, margin and spacing setters, this only stores the value that
     * createNewGridLayout copies into pages it builds.
     */
    public void setItemMarginLeft(int itemMarginLeft)
    {
        mItemMarginLeft = itemMarginLeft;
        requestLayout();
    }


    public int getItemMarginTop()
    {
        return mItemMarginTop;
    }


    public void setItemMarginTop(int itemMarginTop)
    {
        mItemMarginTop = itemMarginTop;
        requestLayout();
    }


    public int getItemMarginRight()
    {
        return mItemMarginRight;
    }


    public void setItemMarginRight(int itemMarginRight)
    {
        mItemMarginRight = itemMarginRight;
        requestLayout();
    }


    public int getItemMarginBottom()
    {
        return mItemMarginBottom;
    }


    public void setItemMarginBottom(int itemMarginBottom)
    {
        mItemMarginBottom = itemMarginBottom;
        requestLayout();
    }


    public int getItemWidth()
    {
        return mItemWidth;
    }


    public void setItemWidth(int width)
    {
        mItemWidth = width;
        requestLayout();
    }


    public int getItemHeight()
    {
        return mItemHeight;
    }


    public void setItemHeight(int height)
    {
        mItemHeight = height;
        requestLayout();
    }


    public int getColumnSpace()
    {
        return mColumnSpace;
    }


    public void setColumnSpace(int width)
    {
        mColumnSpace = width;
        requestLayout();
    }


    public int getRowSpace()
    {
        return mRowSpace;
    }


    public void setRowSpace(int height)
    {
    	mRowSpace = height;
        requestLayout();
    }


    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener()
    {
        return mOnItemClickListener;
    }

    @Override
    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }


    private void initialize(AttributeSet attrs)
    {
    	mGridLayouts = new ArrayList<SimpleGridLayout>();
    	mItemViews = new ArrayList<View>();
    	// onChanged rebinds the current views in place. onInvalidated first drops every page and
    	// view so all are built anew, then reports the current page again.
    	mDataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged()
            {
                layoutAllItems();
            }


            @Override
            public void onInvalidated()
            {
            	resetList();
                layoutAllItems();
                onPageChange(getCurrentPageIndex(), getCurrentPage());
            }

        };
    }

    public int getItemViewCount()
    {
    	return mItemViews.size();
    }


    /**
     * The old observer is removed and all pages are cleared before the swap, so views from the
     * previous adapter are never offered to the new one as convertView. With a null adapter the
     * view stays empty, since layoutAllItems returns at once, but both page callbacks still fire.
     */
    public void setAdapter(MyAdapter adapter)
    {
    	if (mAdapter != null)
    		mAdapter.unregisterDataSetObserver(mDataSetObserver);
    	
    	resetList();
    	
    	mAdapter = adapter;
    	
    	if (adapter != null)
    	{
    		mAdapter.setOnClickListener(mOnClickListener);
    		mAdapter.registerDataSetObserver(mDataSetObserver);
    	}
    	
    	layoutAllItems();
    	
    	onPageCountChange();
    	onPageChange(getCurrentPageIndex(), getCurrentPage());
    }
    
    private void resetList()
    {
    	removeAllViews();
    	mGridLayouts.clear();
    	mItemViews.clear();
    }
    
    
    private void layoutAllItems()
    {
    	if (mAdapter == null)
    		return;
    	
    	Log.e("GridDebug", "layoutAllItems");
    	
    	// Read before any trimming, so a current page that no longer exists can be detected at the
    	// end.
    	int currPageIndex = getCurrentPageIndex();
    	
    	final int count = mAdapter.getCount();
    	int i;

    	for(i = 0; i < count; i++)
    	{
    		SimpleGridLayout gridLayout = getGridLayout(i);
    		
    		View convertView = null;
    		boolean needAppendItem = false;
    		if (i < mItemViews.size())
    		{
    			convertView = mItemViews.get(i);
    		}
    		else
    		{
    			needAppendItem = true;
    		}
    		
    		// Existing views are offered for rebinding. Only views for positions past the end of
    		// mItemViews are attached, and a null view for such a position is skipped.
    		View view = mAdapter.getView(i, convertView, gridLayout);
    		
    		if (needAppendItem && view != null)
    		{
	    		view.setOnClickListener(mOnClickListener);
	    		mItemViews.add(view);
	    		gridLayout.addView(view);
    		}
    	}
    	
    	
    	if (count < mItemViews.size())
    	{
    		int singlePageViewCount = mColumnCount * mRowCount;
    		SimpleGridLayout gridLayout = getGridLayout(count <= 0 ? 0 : count - 1);
    		// a full last page holds a whole page of items, not zero
    		int itemsInLastPage = count % singlePageViewCount;
    		if (itemsInLastPage == 0 && count > 0)
    			itemsInLastPage = singlePageViewCount;
    		// With 5 items per page, 10 views and count 7, the last page has 5 children but needs
    		// 2. So 3 are removed, at page slots 4, 3, 2 and list indices 9, 8, 7, going backwards
    		// so earlier indices stay valid. When count is 0 this equals the page size and is
    		// skipped; page 0 is emptied below instead.
    		int emptyViewCount = gridLayout.getChildCount() - itemsInLastPage;
    		if (emptyViewCount > 0 && emptyViewCount < singlePageViewCount)
    		{
	    		for(i = emptyViewCount-1; i >= 0; i--)
	    		{
	    			int indexInPage = (count + i) % singlePageViewCount;
	    			gridLayout.removeViewAt(indexInPage);
	    			mItemViews.remove(count + i);
	    		}
    		}
    		
    		// With count 5 this is page 0, so pages 1 and later are removed both as children and
    		// from mGridLayouts. Integer division also gives 0 for count 0, which keeps page 0
    		// alive.
    		int lastNotEmptyPageIndex = (count-1) / singlePageViewCount;
    		int gridLayoutCount = mGridLayouts.size();
    		for(i = gridLayoutCount - 1; i >= lastNotEmptyPageIndex + 1; i--)
    		{
    			removeViewAt(i);
    			mGridLayouts.remove(i);
    		}
    		
    		if (count == 0 && mGridLayouts.size() > 0)
    		{
    			mGridLayouts.get(0).removeAllViews();
    		}
    		
    		// Removes views that sat on whole pages just dropped, for example indices 9 down to 5
    		// when count falls from 10 to 5.
    		if (count < mItemViews.size())
    		{
	    		for(i = mItemViews.size() - 1; i >= count; i--)
	    		{
	    			mItemViews.remove(i);
	    		}
    		}
    		
    		
    		// If the page shown before trimming is gone, scroll to the new last page.
    		int lastPageIndex = getPageCount() - 1;
    		if (currPageIndex > lastPageIndex)
    		{
    			scrollToPage(lastPageIndex);
    		}
    	}
    }


    /**
     * Returns the page for a position, creating and attaching a page when the index is past the
     * end: with 5 items per page, position 7 gives page 1. Only one page is created per call, so
     * callers must ask for positions in increasing order, as layoutAllItems does. A negative
     * position returns null.
     */
    private SimpleGridLayout getGridLayout(int itemPosition)
    {
    	SimpleGridLayout gridLayout;
    	
    	if (itemPosition < 0)
    	{
    		gridLayout = null;
    	}
    	else
    	{
	        int index = itemPosition / (mColumnCount * mRowCount);
	
	        if (index < mGridLayouts.size())
	        {
	            gridLayout = mGridLayouts.get(index);
	        }
	        else
	        {
	            gridLayout = createNewGridLayout();
	            mGridLayouts.add(gridLayout);
	            addView(gridLayout);
	        }
    	}

        return gridLayout;
    }


    /**
     * Copies the current grid settings into a fresh page. Setter calls made later do not reach
     * pages already built.
     */
    private SimpleGridLayout createNewGridLayout()
    {
        SimpleGridLayout gridLayout = new SimpleGridLayout(getContext());
        gridLayout.setColumnCount(mColumnCount);
        gridLayout.setRowCount(mRowCount);
        gridLayout.setItemWidth(mItemWidth);
        gridLayout.setItemHeight(mItemHeight);
        gridLayout.setColumnSpace(mColumnSpace);
        gridLayout.setRowSpace(mRowSpace);
        gridLayout.setItemMargin(mItemMarginLeft, mItemMarginTop,
                mItemMarginRight, mItemMarginBottom);

        return gridLayout;
    }

}
