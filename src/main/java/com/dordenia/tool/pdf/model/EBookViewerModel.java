/*
 * Holds a PDFBox document with its renderer, page count and first-page size in points, plus the
 * zoom factor, fit-screen flag and scroll offsets that a viewer reads and writes. loadDocument
 * replaces the document only when the file opens and has a first page. Pixel sizes are the first
 * page's point size times the zoom, rounded, so every page is laid out alike.
 */
package com.dordenia.tool.pdf.model;

import com.dordenia.platform.util.log.OriLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Document, zoom and scroll position of an EBookViewer. At zoom 1 a point is one pixel, so pages
 * are laid out with the first page's size.
 */
public class EBookViewerModel {
	private static Logger logger = OriLog.getLogger(EBookViewerModel.class);

	private PDDocument document;
	private PDFRenderer renderer;
	//总页数
	private int tpages;
	//首页尺寸(点)
	private float pageDWidth;
	private float pageDHeight;
	//缩放倍数
	private float zoom = 1.0f;
	private boolean loadSuc;
	//适应窗口宽度
	private boolean fitScreen;
	//滚动位置
	private int xpos;
	private int ypos;

	//加载pdf文件
	public Boolean loadDocument(String path) {
		PDDocument doc;
		try {
			doc = Loader.loadPDF(new File(path));
		} catch (IOException e) {
			logger.error(OriLog.logStack(e));
			loadSuc = false;
			// The earlier document and renderer stay in place, but loadSuc is now false.
			return false;
		}
		// A document without pages has no first page and fails here.
		PDRectangle box = doc.getPage(0).getCropBox();
		document = doc;
		renderer = new PDFRenderer(doc);
		tpages = doc.getNumberOfPages();
		pageDWidth = box.getWidth();
		pageDHeight = box.getHeight();
		loadSuc = true;
		return true;
	}

	//渲染第index页(从0起), 当前缩放
	public BufferedImage renderPage(int index) throws IOException {
		// The scale passed to renderImage is the zoom, so at 1.5 a 200-point page renders 300
		// pixels wide, matching getPageWidth.
		return renderer.renderImage(index, zoom);
	}

	/**
	 * Any direct zoom clears fitScreen.
	 */
	public void zoom(float zoom) {
		this.zoom = zoom;
		fitScreen = false;
	}

	public void zoomIn() {
		// Steps of 0.25 capped at 5.0, so from 4.9 the result is 5.0, not 5.15.
		zoom(Math.min(zoom + 0.25f, 5.0f));
	}

	public void zoomOut() {
		// Never goes below 0.25; from 0.3 the result is 0.25.
		zoom(Math.max(zoom - 0.25f, 0.25f));
	}

	public int getPageWidth() {
		return Math.round(pageDWidth * zoom);
	}

	public int getPageHeight() {
		return Math.round(pageDHeight * zoom);
	}

	public float getPageDWidth() {
		return pageDWidth;
	}

	public int getTpages() {
		return tpages;
	}

	public boolean getLoadSuc() {
		return loadSuc;
	}

	public boolean getFitScreen() {
		return fitScreen;
	}

	public void setFitScreen(boolean fitScreen) {
		this.fitScreen = fitScreen;
	}

	public int getXpos() {
		return xpos;
	}

	public void setXpos(int xpos) {
		this.xpos = xpos;
	}

	public int getYpos() {
		return ypos;
	}

	public void setYpos(int ypos) {
		this.ypos = ypos;
	}

	public PDDocument getDocument() {
		return document;
	}
}
