// Stand-in for WiEngine's Texture2D: keeps the image's size, read from the resource or file.
package com.wiyun.engine.opengl;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Director;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Texture2D extends BaseObject {
	private static final Map<Integer, Texture2D> loaded = new ConcurrentHashMap<Integer, Texture2D>();
	private final float width, height;

	private Texture2D(InputStream in) {
		try {
			BufferedImage image = ImageIO.read(in);
			in.close();
			width = image.getWidth();
			height = image.getHeight();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Texture2D makePNG(int resId) {
		Texture2D t = loaded.get(resId);
		if (t == null) {
			t = new Texture2D(Director.getInstance().getContext().getResources().openRawResource(resId));
			loaded.put(resId, t);
		}
		return t;
	}

	public static Texture2D makeJPG(int resId) {
		return makePNG(resId);
	}

	public static Texture2D makeFileJPG(String path) {
		try {
			return new Texture2D(new FileInputStream(Director.deviceFile(path)));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Uploading to the GPU: nothing to do without one. */
	public void loadTexture() {
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
