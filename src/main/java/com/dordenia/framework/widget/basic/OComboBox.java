/*
 * Combo box over arbitrary item objects, filled from an array.
 */
package com.dordenia.framework.widget.basic;

import javax.swing.JComboBox;

/**
 * 下拉框
 */
public class OComboBox extends JComboBox<Object> {

	public OComboBox(Object[] items) {
		super(items);
	}
}
