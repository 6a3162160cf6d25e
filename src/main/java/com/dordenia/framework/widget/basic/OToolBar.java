package com.dordenia.framework.widget.basic;

import javax.swing.JPanel;

/**
 * 工具栏: a plain panel, its owner sets the layout.
 */
public class OToolBar extends JPanel {
}
