// Stand-in for WiEngine's Sprite: a node sized by its texture or atlas frame.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Sprite extends Node {
	Texture2D texture;
	boolean autoFit;

	public static Sprite make(Texture2D tex) {
		Sprite s = new Sprite();
		s.setTexture(tex);
		return s;
	}

	public static Sprite make(int resId) {
		return make(Texture2D.makePNG(resId));
	}

	public void setTexture(Texture2D tex) {
		texture = tex;
		if (tex != null && !autoFit)
			setContentSize(tex.getWidth(), tex.getHeight());
	}

	public Texture2D getTexture() {
		return texture;
	}

	/** With auto-fit on, setContentSize stretches the texture and a new texture keeps the size. */
	public void setAutoFit(boolean fit) {
		autoFit = fit;
	}
}
