/*
 * Checks PagedGridView and SimpleGridLayout directly: pages rebuilt as the adapter's items grow
 * and shrink, a custom column count, cell sizes and positions from spacing, margins and padding,
 * stable remeasuring, slow-drag snapping, and rejection of counts below one.
 */
package com.mivovia.wu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {
	private MainActivity screen;
	private PagedGridView tabs;
	private final List<TabMemberItem> items = new ArrayList<TabMemberItem>();
	private MyAdapter adapter;

	@Before
	public void setUp() {
		screen = CommunityScreenTest.open();
		tabs = screen.findViewById(R.id.dragGridView);
	}

	private void show(int count) {
		items.clear();
		for (int i = 0; i < count; i++) {
			items.add(new TabMemberItem(R.drawable.anniuzhuye0, R.drawable.anniuzhuye1));
		}
		// The first call attaches the adapter and later calls only notify, so the grid must follow
		// data changes on its own.
		if (adapter == null) {
			adapter = new MyAdapter(screen);
			adapter.setAddonList(items);
			tabs.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void assertPages(int... sizes) {
		assertEquals(sizes.length, tabs.getPageCount());
		int total = 0;
		for (int i = 0; i < sizes.length; i++) {
			assertEquals("page " + i, sizes[i], ((ViewGroup) tabs.getChildAt(i)).getChildCount());
			total += sizes[i];
		}
		// getItemViewCount must equal the cells across all pages.
		assertEquals(total, tabs.getItemViewCount());
	}

	@Test
	public void followsItsAdapter() {
		show(7);
		assertPages(5, 2);
		show(6);
		assertPages(5, 1);
		tabs.scrollToPage(1);
		show(3);
		assertPages(3);
		// After shrinking to one page, the index that pointed at page 1 must fall back to 0.
		assertEquals(0, tabs.getCurrentPageIndex());
		show(9);
		assertPages(5, 4);
		show(0);
		// Zero items still leave one empty page.
		assertPages(0);
	}

	@Test
	public void shrinksAFullPageOfEight() {
		show(0);
		// Set while the grid is empty; eight items then fit on a single page.
		tabs.setColumnCount(8);
		show(8);
		assertPages(8);
		show(1);
		assertPages(1);
	}

	@Test
	public void gridPlacesCellsWithSpacesAndMargins() {
		SimpleGridLayout grid = new SimpleGridLayout(screen);
		grid.setColumnCount(4);
		grid.setRowCount(2);
		grid.setColumnSpace(10);
		grid.setRowSpace(6);
		grid.setItemMargin(2, 3, 2, 3);
		grid.setPadding(10, 10, 10, 10);
		for (int i = 0; i < 6; i++) {
			grid.addView(new View(screen));
		}
		grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 200);
		// cells: (400 - 20 - 30) / 4 = 87 wide, (200 - 20 - 6) / 2 = 87 high
		assertEquals(20 + 30 + 4 * 87, grid.getMeasuredWidth());
		assertEquals(20 + 6 + 2 * 87, grid.getMeasuredHeight());
		View cell = grid.getChildAt(5);
		// The left and right margins, 2 + 2, come off the 87-pixel cell.
		assertEquals(87 - 4, cell.getWidth());
		// The top and bottom margins, 3 + 3, come off the cell height.
		assertEquals(87 - 6, cell.getHeight());
		// Child 5 of six in four columns sits at column 1, row 1: padding 10, left margin 2, one
		// cell 87, column space 10.
		assertEquals(10 + 2 + 87 + 10, cell.getLeft());
		// Padding 10, top margin 3, one cell 87, row space 6.
		assertEquals(10 + 3 + 87 + 6, cell.getTop());
	}

	@Test
	public void gridKeepsItsCellsWhenMeasuredAgain() {
		SimpleGridLayout grid = new SimpleGridLayout(screen);
		grid.setColumnCount(4);
		grid.setRowCount(1);
		grid.setItemHeight(40);
		grid.setItemMargin(2, 3, 2, 3);
		grid.addView(new View(screen));
		for (int pass = 0; pass < 2; pass++) {
			// With no padding or column space, 400 px over four columns gives 100-wide cells, and
			// the height is the fixed 40; the second pass must not take the margins off twice.
			grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			assertEquals(100 - 4, grid.getChildAt(0).getMeasuredWidth());
			assertEquals(40 - 6, grid.getChildAt(0).getMeasuredHeight());
		}
	}

	@Test
	public void slowDragSnapsToNearestPage() {
		// Twenty seconds make the release speed negligible, so drag distance alone decides: 100 px
		// stays on page 0, and 240 px reaches page 1.
		CommunityScreenTest.swipe(tabs, 300, 200, 20000);
		assertEquals(0, tabs.getCurrentPageIndex());
		CommunityScreenTest.swipe(tabs, 300, 60, 20000);
		assertEquals(1, tabs.getCurrentPageIndex());
	}

	@Test
	public void countsBelowOneAreRejected() {
		SimpleGridLayout grid = new SimpleGridLayout(screen);
		// fail() throws AssertionError, which the catch does not take, so any call that accepts
		// its count stops the test.
		Runnable[] calls = { () -> tabs.setColumnCount(0), () -> tabs.setRowCount(0), () -> grid.setColumnCount(0),
				() -> grid.setRowCount(-1) };
		for (Runnable call : calls) {
			try {
				call.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
