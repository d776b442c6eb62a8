/*
 * Contract for a horizontally paged container: jump to a page by index, read the current page and
 * the page count, and register listeners for page and count changes.
 */
package com.mivovia.wu;

import android.view.View;

public interface PageScrollable {

    void scrollToPage(int pageIndex);

    int getCurrentPageIndex();

    View getCurrentPage();

    int getPageCount();

    void addOnPageChangeListener(OnPageChangeListener listener);

    void removeOnPageChangeListener(OnPageChangeListener listener);

    public interface OnPageChangeListener {

        void onPageChange(int currentPageIndex, View currentPage);

        void onPageCountChange(int pageCount);

    }
}
