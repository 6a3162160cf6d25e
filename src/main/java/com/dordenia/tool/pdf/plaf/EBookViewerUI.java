package com.dordenia.tool.pdf.plaf;

import com.dordenia.platform.util.log.OriLog;
import com.dordenia.tool.pdf.EBookViewer;
import com.dordenia.tool.pdf.model.EBookViewerModel;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.PanelUI;

import org.apache.log4j.Logger;

/**
 * Paints the pages of an EBookViewer one under another, 10 pixels apart, shifted by the model's
 * scroll position. Built inside JPanel's constructor, so it reads the model only when painting.
 */
public class EBookViewerUI extends PanelUI {
	private static Logger logger = OriLog.getLogger(EBookViewerUI.class);

	public static ComponentUI createUI(JComponent c) {
		return new EBookViewerUI();
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		EBookViewer viewer = (EBookViewer) c;
		EBookViewerModel model = viewer.getModel();
		if (!model.getLoadSuc()) {
			return;
		}
		Rectangle clip = viewer.calClipArea();
		Graphics g2 = g.create();
		g2.clipRect(clip.x, clip.y, clip.width, clip.height);
		int pageWidth = model.getPageWidth();
		int pageHeight = model.getPageHeight();
		//比裁剪区域窄时居中
		int x = -model.getXpos();
		if (pageWidth < clip.width) {
			x = (clip.width - pageWidth) / 2;
		}
		for (int i = 0; i < model.getTpages(); i++) {
			int y = 10 + i * (pageHeight + 10) - model.getYpos();
			// Only pages that meet the clip are rendered.
			if (y + pageHeight <= clip.y || y >= clip.y + clip.height) {
				continue;
			}
			try {
				g2.drawImage(model.renderPage(i), x, y, pageWidth, pageHeight, null);
			} catch (IOException e) {
				logger.error(OriLog.logStack(e));
			}
		}
		g2.dispose();
	}
}
