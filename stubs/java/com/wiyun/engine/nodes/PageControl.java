// Stand-in for WiEngine's PageControl: pages in a row (or column), the current one at its centre;
// a swipe along the axis turns the page, a tap on the current page reports a click.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYPoint;

import java.util.ArrayList;
import java.util.List;

public class PageControl extends Layer {
	public interface IPageControlCallback {
		void onPageChanged(int control, int page);

		void onPageClicked(int control, int page);

		void onPagePositionChanged(int control, int page, float offset);
	}

	private static final float SWIPE = 30;
	private final List<Node> pages = new ArrayList<Node>();
	private IPageControlCallback callback;
	private boolean vertical;
	private float spacing, centerX = -1;
	private int current;
	private WYPoint down;

	public static PageControl make() {
		return new PageControl();
	}

	public void setCallback(IPageControlCallback callback) {
		this.callback = callback;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public void setCenterX(float x) {
		centerX = x;
		layoutPages();
	}

	public void setPageSpacing(float spacing) {
		this.spacing = spacing;
		layoutPages();
	}

	public void addPage(Node page) {
		pages.add(page);
		addChild(page);
		layoutPages();
	}

	public void removeAllPages() {
		for (Node p : pages)
			removeChild(p, true);
		pages.clear();
	}

	public void setInitialPage(int page) {
		current = page;
		layoutPages();
	}

	public int getCurrentPage() {
		return current;
	}

	public void setPageIndicator(Node indicator) {
		addChild(indicator);
	}

	@Override
	public void setContentSize(float w, float h) {
		super.setContentSize(w, h);
		if (pages != null) // null while Layer's constructor sizes it
			layoutPages();
	}

	private void layoutPages() {
		float cx = centerX < 0 ? getWidth() / 2 : centerX, cy = getHeight() / 2;
		for (int i = 0; i < pages.size(); i++) {
			Node p = pages.get(i);
			if (vertical)
				p.setPosition(cx, cy - (i - current) * (p.getHeight() * p.getScaleY() + spacing));
			else
				p.setPosition(cx + (i - current) * (p.getWidth() * p.getScaleX() + spacing), cy);
		}
	}

	void touchBegan(WYPoint p) {
		down = p;
	}

	void touchEnded(WYPoint p) {
		if (down == null)
			return;
		float d = vertical ? p.y - down.y : down.x - p.x;
		int old = current;
		// Pages jump at once, with no scroll animation, and onPagePositionChanged is never called,
		// unlike WiEngine's control, which scrolls the pages and reports their offset.
		if (Math.abs(d) >= SWIPE) {
			int next = current + (d > 0 ? 1 : -1);
			if (next >= 0 && next < pages.size()) {
				current = next;
				layoutPages();
				if (callback != null)
					callback.onPageChanged(old, current);
			}
		} else if (callback != null && current < pages.size() && pages.get(current).hitTest(p.x, p.y)) {
			// The control argument is a fixed 0 here, not WiEngine's handle for the control.
			callback.onPageClicked(0, current);
		}
		down = null;
	}
}
