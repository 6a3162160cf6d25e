/*
 * A panel that puts a zoom toolbar above an EBookViewer and loads PDF files into it. The
 * actual-size button and the zoom combo both call the viewer's zoom, the combo text such as "150%"
 * becoming 1.5. Loading checks the path and free heap first, then asks the viewer to load; a
 * failure found here replaces the whole content with a PdfErrorPane showing an icon and message,
 * and a later successful load puts the toolbar and viewer back. paintComponent draws a white
 * rounded background with a light blue border behind the children.
 */
package com.dordenia.tool.pdf;

import com.dordenia.framework.utils.UIAdapterUtil;
import com.dordenia.framework.widget.basic.BasePanel;
import com.dordenia.framework.widget.basic.OComboBox;
import com.dordenia.framework.widget.basic.OToolBar;
import com.dordenia.framework.widget.basic.OToolBarButton;
import com.dordenia.platform.util.log.OriLog;
import com.dordenia.sysplat.common.paint.OriPainter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * pdf pane
 *
 */
public class PdfPane extends BasePanel {

	private static Logger logger = OriLog.getLogger(PdfPane.class);
	
	/**
	 * Each entry must be a number followed by %, because getZoomLevel parses it by removing the %
	 * sign.
	 */
	private String[] zoomLevels = {"75%","100%","125%","150%","200%","250%","300%","350%","400%","450%","500%"};
	public JScrollPane scrollPane;
	private OToolBar toolBar;
	// 实际大小
	private OToolBarButton bestSize;
	// 页面缩放
	private JLabel zoomLabel;
	private OComboBox comboZoom;
	
	private EBookViewer pdfViewer;
	
	private File file;
	
	private int toolBarHeight;
	private int space;
	private int border;
	private int corner;

	private UIAdapterUtil adapter = UIAdapterUtil.getInstance();

	public PdfPane() {
		space = adapter.getGlobalBaseSize("SPACING");
		border = adapter.getGlobalBaseSize("COMP_BORDER_SIZE");
		corner = adapter.getGlobalBaseSize("ROUND_CORNER_SIZE");
		toolBarHeight = adapter.getGlobalBaseSize("TITLEBAR_HEIGHT") + 10;
		// One growing column with two rows: the toolbar on top and the viewer below.
		this.setLayout(new MigLayout("insets 0,wrap", "[grow,center]",
				"[1%,grow,center]0[99%,grow,center]"));
		this.setBackground(adapter.getGlobalColor("WHITE"));
		initComponents();
		calParameters();
		addComponents();
	}

	public void initComponents() {
		toolBar = new OToolBar();
		// 实际大小
		bestSize = new OToolBarButton() {

			public void mouseClicked(MouseEvent e) {
				pdfViewer.zoom(1.00f);
				comboZoom.setSelectedItem("100%");
			}
		};
		bestSize.setButtonIcons(new Image[] {
			adapter.getGlobalImage("/basic/editor/bestsize_enabled.png"), 
			adapter.getGlobalImage("/basic/editor/bestsize_enabled.png"),
			adapter.getGlobalImage("/basic/editor/bestsize_enabled.png")});
		zoomLabel = new JLabel(UIAdapterUtil.getInstance().getLocalString("PdfPane_Label_PageSize"));
		zoomLabel.setFont(adapter.getGlobalFont("SMALL_FONT"));
		comboZoom = new OComboBox(zoomLevels);
		comboZoom.setSelectedItem("100%");
		comboZoom.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				pdfViewer.zoom(getZoomLevel());
			}
			
		});
		
		pdfViewer = new EBookViewer();
	}
	
	public void calParameters() {
		// Buttons are square, the toolbar height less the spacing on both sides, and vOffset
		// centres them vertically. Example: a 40-pixel toolbar with spacing 5 gives 30-pixel
		// buttons and a 5-pixel top gap.
		int btnWidth = toolBarHeight - 2 * space;
		bestSize.setPreferredSize(new Dimension(btnWidth, btnWidth));
		zoomLabel.setPreferredSize(new Dimension(adapter.getStringW(zoomLabel.getFont(),
				zoomLabel.getText()), btnWidth));
		comboZoom.setPreferredSize(new Dimension(btnWidth * 4, btnWidth));
		int vOffset = (toolBarHeight - btnWidth) / 2;
		toolBar.setLayout(new FlowLayout(FlowLayout.LEFT, space, vOffset));
	}
	
	public void addComponents() {
		toolBar.add(bestSize);
		toolBar.add(zoomLabel);
		toolBar.add(comboZoom);
		// The trailing "!" fixes the toolbar row at toolBarHeight, so the viewer takes the rest.
		this.add(toolBar, "growx,cell 0 0,h " + toolBarHeight + "!");
		this.add(pdfViewer,"growx,growy,cell 0 1,gap 1 1 1 1");
	}

	/**
	 * Empty paths, low memory and thrown errors show an error pane here; a plain false from the
	 * viewer shows none and is left to the caller. The message texts are fixed strings, not
	 * localized ones.
	 */
	public boolean loadPdf(String filePath) {
		boolean ret = false;
		if (filePath == null || filePath.trim().isEmpty()) {
			showErrorMsgPane(new ImageIcon(adapter
					.getGlobalImage("/basic/dialog/error.png")), "文件找不到");
			return ret;
		}
		
		// Below 200 MB of free heap, one garbage collection is requested and the check repeated
		// before giving up.
		if (!isMemoryEnough()) {
			System.gc();
			if (!isMemoryEnough()) {
				logger.error("memory is not enough");
				showErrorMsgPane(new ImageIcon(adapter.getGlobalImage("/basic/dialog/error.png")), "内存不够");
				return ret;
			}
		}
		try {
			ret = pdfViewer.loadDocument(filePath);
			// An earlier error pane gives the place back to the toolbar and viewer.
			if (ret && pdfViewer.getParent() != this) {
				this.removeAll();
				addComponents();
				this.revalidate();
				this.repaint();
			}
		} catch(Exception e){
			logger.error(OriLog.logStack(e));
			showErrorMsgPane(new ImageIcon(adapter
					.getGlobalImage("/basic/dialog/error.png")), "打开失败");
		} catch (Throwable t) {
			// 主要是处理内存不足情况
			String log = OriLog.logStack(t);
			logger.error(log);
			if (log != null && log.contains("java.lang.OutOfMemoryError")) {
				showErrorMsgPane(new ImageIcon(adapter.getGlobalImage("/basic/dialog/error.png")), "内存不够");
			} else {
				showErrorMsgPane(new ImageIcon(adapter
						.getGlobalImage("/basic/dialog/error.png")), "打开失败");
			}
		}
		return ret;		
	}

	public void showErrorMsgPane(Icon icon, String text) {
		PdfErrorPane pane = new PdfErrorPane(icon, text);
		// Removes the toolbar and viewer as well, until a later load succeeds.
		this.removeAll();
		// The absolute position spreads the error pane over the whole panel, outside the row grid.
		this.add(pane, "pos 0 0 100% 100%");
		this.revalidate();
		this.repaint();
	}

	public String getPdf() {
		return null;
	}
	
	public void paintComponent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		// 扣除右侧和下方边框宽度的影响
		RoundRectangle2D r2d = new RoundRectangle2D.Double(0.0, 0.0,
				width - 1, height - 1, corner, corner);
		Area bgArea = new Area(r2d);
		// 填充
		OriPainter.fillAreaWithSingleColor(g, bgArea,
				adapter.getGlobalColor("WHITE"));
		// 绘制边框
		OriPainter.drawAreaBorderWithSingleColor(g, bgArea,
				adapter.getGlobalColor("LIGHT_BLUE"), border);
		r2d = null;
		bgArea = null;
		// Only the children are painted after the custom background; super.paintComponent is not
		// called.
		super.paintChildren(g);
	}
	
	/**
	 * Example: "125%" becomes "125", then 125 / 100 = 1.25.
	 */
	private float getZoomLevel() {
		String s = (String) comboZoom.getSelectedItem();
		s = s.replace("%", "");
		float f = Float.valueOf(s.trim());
		f /= 100;
		return f;
	}
	
	public void close() {
			pdfViewer.close();
    	}
	
	/**
	 * Free heap is the maximum less what is used now, in whole megabytes, and more than 200 counts
	 * as enough. When the maximum is undefined getMax returns -1, so the result is false.
	 */
	private static boolean isMemoryEnough() {
		MemoryMXBean mem = ManagementFactory.getMemoryMXBean();
		MemoryUsage heap = mem.getHeapMemoryUsage();
		final int megabyte = 1024 * 1024;
		long freeMemSize = heap.getMax() - heap.getUsed();
		long freeSize = freeMemSize / megabyte;
		return freeSize > 200;
	}

	class PdfErrorPane extends JPanel {
		
		private JLabel icon;
		private JTextArea content;

		UIAdapterUtil adapter = UIAdapterUtil.getInstance();

		public PdfErrorPane(Icon icon, String text) {
			this.icon = new JLabel();
			content = new JTextArea();
			this.setBackground(Color.WHITE);
			this.setLayout(null);
			this.icon.setHorizontalAlignment(SwingConstants.CENTER);
			Font font = adapter.getGlobalFont("SUBJECT_FONT");
			content.setLineWrap(true);
			content.setWrapStyleWord(true);
			content.setSize(adapter.getLocalBaseSize("TIP_TEXTAREA_WIDTH"), 
					adapter.getLocalBaseSize("TIP_TEXTAREA_HEIGHT"));
			content.setEditable(false);
			content.setFont(font);
			this.icon.setIcon(icon);
			content.setText(text);
			// With a null layout the icon label must be sized by hand to the image.
			this.icon.setSize(icon.getIconWidth(), icon.getIconHeight());
			this.add(this.icon);
			this.add(content);
		}

		/**
		 * Icon and text are centred as a pair with a 25-pixel gap, the text a third of the way
		 * down and the icon 15 pixels lower, all from the parent's size on each paint. Example: a
		 * parent 800 wide, a 32-pixel icon and 300-pixel text give iconX = (800 - 32 - 300 - 25) /
		 * 2 = 221.
		 */
		public void paint(Graphics g) {
			Container comp = getParent();
			int width = comp.getWidth();
			int height = comp.getHeight();
			int space = 25;
			// 水平居中
			int iconX = (width - icon.getWidth() - content.getWidth() - space) / 2;
			icon.setLocation(iconX, height / 3 + 15);
			int contentX = iconX + icon.getWidth() + space;
			int contentY = height / 3;
			content.setLocation(contentX, contentY);
			super.paint(g);
		}

		public JTextArea getArea() {
			return content;
		}

		public void setArea(JTextArea area) {
			this.content = area;
		}

	}

}
