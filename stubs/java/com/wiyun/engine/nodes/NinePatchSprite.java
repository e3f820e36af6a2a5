// Stand-in for WiEngine's NinePatchSprite: a stretchable image.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Sprite {
	/**
	 * Ignores the patch rectangle; no nine-slice stretching here.
	 */
	public static NinePatchSprite make(Texture2D tex, WYRect patch) {
		NinePatchSprite s = new NinePatchSprite();
		s.setTexture(tex);
		s.setAutoFit(true);
		return s;
	}
}
