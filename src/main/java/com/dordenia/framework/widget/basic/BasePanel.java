package com.dordenia.framework.widget.basic;

import javax.swing.JPanel;

/**
 * 基础面板
 */
public class BasePanel extends JPanel {
}
