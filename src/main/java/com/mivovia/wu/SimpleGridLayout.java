/*
 * Arranges child views in a grid of equal cells inside the view's padding. onMeasure works out a
 * cell size from the available space or from a fixed item size, measures every child to an exact
 * item size, and stores the cell size and centering flags in fields. onLayout reads those stored
 * values and places the children row by row in child order, so a measure pass must run before
 * layout. Children are only measured and placed when both the column count and the row count are
 * positive. Each setter that changes a field calls requestLayout so the next pass picks the new
 * value up.
 */
package com.mivovia.wu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// 简单网格布局，自定义的布局方式
public class SimpleGridLayout extends ViewGroup {

    // 列数
    private int mColumnCount = 0;
    // 行数
    private int mRowCount = 0;
    // 左外边界
    private int mItemMarginLeft = 0;
    // 顶部外边界
    private int mItemMarginTop = 0;
    // 右外边界
    private int mItemMarginRight = 0;
    // 底部外边界
    private int mItemMarginBottom = 0;
    // item的宽度
    private int mItemWidth = 0;
    // item的高度
    private int mItemHeight = 0;
    // measure的item的宽度
    private int mMeasureItemWidth = 0;
    // measure的item的高度
    private int mMeasureItemHeight = 0;
    // 列间距
    private int mColumnSpace = 0;
    // 行间距
    private int mRowSpace = 0;

    // 设置了固定item宽度且宽度为精确值时，计算之后水平居中
    private boolean mIsHorizontalCenter = false;
    // 设置了固定item高度且高度为精确值时，计算之后垂直居中
    private boolean mIsVerticalCenter = false;
    // 是否自动计算item宽度
    private boolean mUseAutoItemWidth = true;
    // 是否自动计算item高度
    private boolean mUseAutoItemHeight = true;

    /**
     * Unlike the other two constructors, this one does not call initialize.
     */
    public SimpleGridLayout(Context context) {
        super(context);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public SimpleGridLayout(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * 返回列数
     *
     * @return 列数
     */
    public int getColumnCount() {
        return mColumnCount;
    }

    /**
     * 设置列数
     *
     * @param columnCount
     *            列数
     */
    public void setColumnCount(int columnCount) {
        if (columnCount < 1) {
            throw new IllegalArgumentException(
                    "Argument 'columnCount' must > 0");
        }
        mColumnCount = columnCount;
        requestLayout();
    }

    /**
     * 返回行数
     *
     * @return 行数
     */
    public int getRowCount() {
        return mRowCount;
    }

    /**
     * 设置行数
     *
     * @param rowCount
     *            行数
     */
    public void setRowCount(int rowCount) {
        if (rowCount < 1) {
            throw new IllegalArgumentException("Argument 'rowCount' must > 0");
        }
        mRowCount = rowCount;
        requestLayout();
    }

    /**
     * 返回左外边界
     *
     * @return 左外边界
     */
    public int getItemMarginLeft() {
        return mItemMarginLeft;
    }

    /**
     * 设置左外边界
     *
     * @param itemMarginLeft
     *            左外边界
     */
    public void setItemMarginLeft(int itemMarginLeft) {
        mItemMarginLeft = itemMarginLeft;
        requestLayout();
    }

    /**
     * 返回顶边界
     *
     * @return 顶边界
     */
    public int getItemMarginTop() {
        return mItemMarginTop;
    }

    /**
     * 设置顶边界
     *
     * @param itemMarginTop
     *            顶边界
     */
    public void setItemMarginTop(int itemMarginTop) {
        mItemMarginTop = itemMarginTop;
        requestLayout();
    }

    /**
     * 返回右边界
     *
     * @return 右边界
     */
    public int getItemMarginRight() {
        return mItemMarginRight;
    }

    /**
     * 设置右边界
     *
     * @param itemMarginRight
     *            右边界
     */
    public void setItemMarginRight(int itemMarginRight) {
        mItemMarginRight = itemMarginRight;
        requestLayout();
    }

    /**
     * 返回底边界
     *
     * @return 底边界
     */
    public int getItemMarginBottom() {
        return mItemMarginBottom;
    }

    /**
     * 设置底边界
     *
     * @param itemMarginBottom
     *            底边界
     */
    public void setItemMarginBottom(int itemMarginBottom) {
        mItemMarginBottom = itemMarginBottom;
        requestLayout();
    }

    /**
     * 设置边界
     *
     * @param itemMarginLeft
     *            左边界
     * @param itemMarginTop
     *            顶边界
     * @param itemMarginRight
     *            右边界
     * @param itemMarginBottom
     *            底边界
     */
    public void setItemMargin(int itemMarginLeft, int itemMarginTop,
                              int itemMarginRight, int itemMarginBottom) {
        mItemMarginLeft = itemMarginLeft;
        mItemMarginTop = itemMarginTop;
        mItemMarginRight = itemMarginRight;
        mItemMarginBottom = itemMarginBottom;
        requestLayout();
    }

    /**
     * 返回item宽度，负数表示铺满所在列
     *
     * @return item宽度
     */
    public int getItemWidth() {
        return mItemWidth;
    }

    /**
     * 设置item宽度，负数表示铺满所在列
     *
     * @param itemWidth
     *            item宽度
     */
    public void setItemWidth(int itemWidth) {
        // Equal values return early, so no layout is requested; a positive width switches off
        // automatic width, which lets onMeasure keep that width and center it under an EXACTLY
        // spec.
        if (mItemWidth != itemWidth) {
            mItemWidth = itemWidth;
            if (itemWidth > 0)
                mUseAutoItemWidth = false;
            requestLayout();
        }
    }

    /**
     * 返回item高度，负数表示铺满所在行
     *
     * @return item高度
     */
    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * 设置item高度，负数表示铺满所在行
     *
     * @param itemHeight
     *            item高度
     */
    public void setItemHeight(int itemHeight) {
        // Same rules as setItemWidth, applied to height and vertical centering.
        if (mItemHeight != itemHeight) {
            mItemHeight = itemHeight;
            if (itemHeight > 0)
                mUseAutoItemHeight = false;
            requestLayout();
        }
    }

    /**
     * 返回列间距
     *
     * @return 列间距
     */
    public int getColumnSpace() {
        return mColumnSpace;
    }

    /**
     * 设置列间距
     *
     * @param colSpace
     *            列间距
     */
    public void setColumnSpace(int colSpace) {
        if (mColumnSpace != colSpace) {
            mColumnSpace = colSpace;
            requestLayout();
        }
    }

    /**
     * 返回行间距
     *
     * @return 行间距
     */
    public int getRowSpace() {
        return mRowSpace;
    }

    /**
     * 设置行间距
     *
     * @param rowSpace
     *            行间距
     */
    public void setRowSpace(int rowSpace) {
        if (mRowSpace != rowSpace) {
            mRowSpace = rowSpace;
            requestLayout();
        }
    }

    /**
     * 初始化
     *
     * @param attrs
     *            初始化属性
     */
    private void initialize(AttributeSet attrs) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pl = this.getPaddingLeft();
        int pr = this.getPaddingRight();
        int pt = this.getPaddingTop();
        int pb = this.getPaddingBottom();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthStyle = MeasureSpec.getMode(widthMeasureSpec);
        int heightStyle = MeasureSpec.getMode(heightMeasureSpec);

        int cellWidth;
        int cellHeight;

        // With a fixed item height and no row count, the rows come from the child count rounded
        // up, e.g. 7 children in 3 columns give (7 + 2) / 3 = 3 rows; the result is stored in
        // mRowCount and is not recomputed when children change.
        if (mColumnCount > 0 && mRowCount <= 0 && mItemHeight > 0) {
            mRowCount = (this.getChildCount() + mColumnCount - 1)
                    / mColumnCount;
        }

        if (mColumnCount > 0 && mRowCount > 0) {
            int columnSpaceSize = (mColumnCount - 1) * mColumnSpace;
            int rowSpaceSize = (mRowCount - 1) * mRowSpace;
            if (widthStyle == MeasureSpec.AT_MOST && mItemWidth > 0) {
                cellWidth = mItemWidth;
            } else {
                // Example: an available width of 720, padding 10 + 10 and 3 columns spaced 5 give
                // (720 - 20 - 10) / 3 = 230 per cell.
                cellWidth = (width - pl - pr - columnSpaceSize) / mColumnCount;
            }

            // A fixed height is used as the cell height under AT_MOST or UNSPECIFIED; under
            // EXACTLY the given height is divided among the rows.
            if (heightStyle == MeasureSpec.AT_MOST && mItemHeight > 0) {
                cellHeight = mItemHeight;
            } else if (heightStyle == MeasureSpec.UNSPECIFIED && mItemHeight > 0) {
                cellHeight = mItemHeight;
            } else {
                cellHeight = (height - pt - pb - rowSpaceSize) / mRowCount;
            }
            // onLayout uses these saved cell sizes as the step between columns and rows.
            mMeasureItemWidth = cellWidth;
            mMeasureItemHeight = cellHeight;
            // With a fixed width under EXACTLY, the item keeps its width and is centered in its
            // cell at layout. Otherwise the item is the cell width minus the left and right
            // margins; the set item width is kept for later passes.
            int itemWidth = mItemWidth;
            int itemHeight = mItemHeight;
            if (!mUseAutoItemWidth && widthStyle == MeasureSpec.EXACTLY)
                mIsHorizontalCenter = true;
            else
                itemWidth = cellWidth - mItemMarginLeft - mItemMarginRight;
            // Mirrors the width rule: a fixed height under EXACTLY stays as it is and is centered
            // vertically; otherwise the top and bottom margins are taken from the cell.
            if (!mUseAutoItemHeight && heightStyle == MeasureSpec.EXACTLY)
                mIsVerticalCenter = true;
            else
                itemHeight = cellHeight - mItemMarginTop - mItemMarginBottom;

            // The reported size is rebuilt from padding and spacing plus one cell per column
            // actually used and one per row actually used. With 7 children in 3 columns, three
            // cells are added across (i = 0..2) and three down (i = 0, 3, 6).
            width = pl + pr + columnSpaceSize;
            height = pt + pb + rowSpaceSize;

            int N = getChildCount();
            for (int i = 0; i < N; i++) {
                View v = getChildAt(i);

                int cw = MeasureSpec.makeMeasureSpec(itemWidth,
                        MeasureSpec.EXACTLY);
                int ch = MeasureSpec.makeMeasureSpec(itemHeight,
                        MeasureSpec.EXACTLY);

                // Each child is measured to the exact item size, whatever its own layout params
                // request.
                v.measure(cw, ch);

                // 第一行的item累加宽度，每行首个item累加高度
                if (i < mColumnCount) {
                    width += cellWidth;
                }
                if (i % mColumnCount == 0) {
                    height += cellHeight;
                }
            }
            this.setMeasuredDimension(width, height);
            return;
        }
        // Without both counts the spec sizes are reported unchanged and no child is measured.
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Starts one row above the first so that the first pass through the loop adds ih +
        // mRowSpace and lands exactly on the padding top plus imt, e.g. ih 100 and row space 8
        // give -108 + 108 = 0.
        int firstRowTop = -mMeasureItemHeight - mRowSpace;
        int currentStartY;
        int currentStartX;
        int firstColumnLeft;
        int iw = mMeasureItemWidth;
        int ih = mMeasureItemHeight;
        // A centered item is offset by half the free cell space, e.g. a cell of 230 and an item of
        // 200 give 15; otherwise the margin is the offset.
        int imt = mIsVerticalCenter ? (ih - mItemHeight) / 2 : mItemMarginTop;
        int iml = mIsHorizontalCenter ? (iw - mItemWidth) / 2 : mItemMarginLeft;
        currentStartX = firstColumnLeft = this.getPaddingLeft();
        currentStartY = firstRowTop + this.getPaddingTop() + imt;
        if (mColumnCount > 0 && mRowCount > 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                // Every mColumnCount-th child starts a new row at the left edge; the others step
                // right by one cell plus the column space. Children are placed at their measured
                // size, and children past the row count still continue downward.
                if (i % mColumnCount == 0) {
                    currentStartX = firstColumnLeft + iml;
                    currentStartY += mRowSpace + ih;
                } else {
                    currentStartX += mColumnSpace + iw;
                }
                View v = this.getChildAt(i);
                v.layout(currentStartX, currentStartY,
                        currentStartX + v.getMeasuredWidth(), currentStartY
                                + v.getMeasuredHeight());
            }
        }
    }
}
