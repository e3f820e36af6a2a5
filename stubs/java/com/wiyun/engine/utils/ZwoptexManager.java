// Stand-in for WiEngine's ZwoptexManager: reads zwoptex plist atlases and makes sprites of their frames.
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZwoptexManager {
	/**
	 * Only frame entries written as {{x,y},{w,h}} in whole numbers are read; offsets, rotation and
	 * other keys are skipped.
	 */
	private static final Pattern FRAME = Pattern.compile(
			"<key>([^<]+)</key>\\s*<dict>\\s*<key>frame</key>\\s*<string>\\{\\{(-?\\d+),(-?\\d+)\\},\\{(\\d+),(\\d+)\\}\\}</string>");
	private static final Map<String, Map<String, WYRect>> atlases = new ConcurrentHashMap<String, Map<String, WYRect>>();
	private static final Map<String, Texture2D> textures = new ConcurrentHashMap<String, Texture2D>();

	public static void addZwoptex(String name, int plistResId, Texture2D tex) {
		Map<String, WYRect> frames = new LinkedHashMap<String, WYRect>();
		try (InputStream in = Director.getInstance().getContext().getResources().openRawResource(plistResId)) {
			Matcher m = FRAME.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (m.find())
				frames.put(m.group(1), WYRect.make(Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)),
						Float.parseFloat(m.group(4)), Float.parseFloat(m.group(5))));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		textures.put(name, tex);
		atlases.put(name, frames);
	}

	/** The frame names in file order; null before the atlas is added. */
	public static String[] getFrames(String name) {
		Map<String, WYRect> frames = atlases.get(name);
		return frames == null ? null : frames.keySet().toArray(new String[0]);
	}

	public static WYRect getFrameRect(String name, String frame) {
		return atlases.get(name).get(frame);
	}

	/** A sprite of the frame, searched in every atlas; null for an unknown frame. */
	public static Sprite makeSprite(String frame) {
		return fill(new Sprite(), frame);
	}

	public static SpriteEx makeSpriteEx(String frame) {
		return fill(new SpriteEx(), frame);
	}

	private static <T extends Sprite> T fill(T sprite, String frame) {
		for (Map.Entry<String, Map<String, WYRect>> atlas : atlases.entrySet()) {
			WYRect r = atlas.getValue().get(frame);
			if (r != null) {
				// The sprite gets the whole atlas texture and only the frame's size, unlike
				// WiEngine, whose sprite shows just the frame's region of the atlas.
				sprite.setTexture(textures.get(atlas.getKey()));
				sprite.setContentSize(r.size.width, r.size.height);
				return sprite;
			}
		}
		return null;
	}
}
