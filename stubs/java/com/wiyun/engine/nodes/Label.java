// Stand-in for WiEngine's Label: sized by its text and font size.
package com.wiyun.engine.nodes;

public class Label extends Node {
	private String text = "";
	private float fontSize = 16;

	public static Label make(String text) {
		Label l = new Label();
		l.setText(text);
		return l;
	}

	/**
	 * Ignores style; WiEngine measures rendered text, this estimates width.
	 */
	public static Label make(String text, float fontSize, int style) {
		Label l = make(text);
		l.setFontSize(fontSize);
		return l;
	}

	public void setText(String text) {
		this.text = text;
		setContentSize(text.length() * fontSize * 0.6f, text.isEmpty() ? 0 : fontSize);
	}

	public String getText() {
		return text;
	}

	public void setFontSize(float size) {
		fontSize = size;
		setText(text);
	}
}
