/*
 * Base panel for a tool: subclasses implement openTool and closeTool and show content through
 * showToolPane, which swaps in one centred component. The logger, resource adapter and current
 * file path are protected so subclasses share them.
 */
package com.dordenia.framework.tool.toolmanager;

import com.dordenia.framework.utils.UIAdapterUtil;
import com.dordenia.platform.util.log.OriLog;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * 工具pane基类: the tool manager opens a path with openTool and calls closeTool when it closes.
 */
public abstract class OBaseToolPane extends JPanel {
	/**
	 * getClass() names the logger after the concrete subclass, not this base class.
	 */
	protected Logger logger = OriLog.getLogger(getClass());
	protected UIAdapterUtil adapter = UIAdapterUtil.getInstance();
	// 当前文件路径
	protected String filePath;

	public abstract void openTool(String path);

	public abstract void closeTool();

	//显示组件, 替换全部内容
	public void showToolPane(JComponent comp) {
		// Removing first makes each call replace the content instead of stacking it; revalidate
		// and repaint update a panel that is already showing.
		removeAll();
		setLayout(new BorderLayout());
		add(comp, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	//显示错误图片和信息
	public void showErrorMsgPane(String msg) {
		showToolPane(new JLabel(msg, new ImageIcon(adapter.getGlobalImage("/basic/dialog/error.png")),
				SwingConstants.CENTER));
	}
}
