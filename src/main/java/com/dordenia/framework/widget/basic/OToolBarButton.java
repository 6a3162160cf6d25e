/*
 * Button that registers itself as its own mouse listener, so subclasses act by overriding the
 * empty MouseListener methods. setButtonIcons takes normal, rollover and pressed images by index.
 */
package com.dordenia.framework.widget.basic;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * 工具栏按钮: listens to its own mouse; subclasses override mouseClicked for the action.
 */
public class OToolBarButton extends JButton implements MouseListener {

	public OToolBarButton() {
		addMouseListener(this);
	}

	// 正常, 悬停, 按下
	public void setButtonIcons(Image[] images) {
		// The array needs at least three entries, otherwise this indexing throws.
		setIcon(new ImageIcon(images[0]));
		setRolloverIcon(new ImageIcon(images[1]));
		setPressedIcon(new ImageIcon(images[2]));
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
