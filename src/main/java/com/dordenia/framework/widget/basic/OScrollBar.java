/*
 * Orientation goes straight to JScrollBar's constructor.
 */
package com.dordenia.framework.widget.basic;

import javax.swing.JScrollBar;

/**
 * 滚动条, 1: 垂直, 0: 水平
 */
public class OScrollBar extends JScrollBar {

	public OScrollBar(int orientation) {
		super(orientation);
	}
}
