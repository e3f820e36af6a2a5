// Stand-in for WiEngine's ScrollableLayer; only its callback type is used.
package com.wiyun.engine.nodes;

public class ScrollableLayer extends Layer {
	public interface IScrollableLayerCallback {
		void onScrollOffsetChanged(int layer);

		void onStartFling(int layer);

		void onEndFling(int layer);

		void onScrollableChildNotVisible(int layer, int child);
	}
}
