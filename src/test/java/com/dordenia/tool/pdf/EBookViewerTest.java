/*
 * JUnit tests that drive EBookViewer directly. Each test builds a fresh three-page PDF, loads it
 * and sizes the viewer to 300 x 200 on the event thread. The tests then check scroll bar
 * visibility and ranges, the clip area, painted pixel colours, wheel zoom and scroll, drag
 * panning, fit-screen and page jumps. The helpers are static so OPdfToolPaneTest reuses them.
 */
package com.dordenia.tool.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer on a PDF of three 200 x 100 pages, red, green and blue: 3 * 100 + 4 * 10 = 340 high.
 */
public class EBookViewerTest {
	static final Color[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	EBookViewer viewer;
	String pdf;

	// pages of 200 x 100 points, each filled with its colour
	static String makePdf(TemporaryFolder tmp, int pages) throws IOException {
		File file = tmp.newFile();
		PDDocument doc = new PDDocument();
		for (int i = 0; i < pages; i++) {
			PDPage page = new PDPage(new PDRectangle(200, 100));
			doc.addPage(page);
			PDPageContentStream stream = new PDPageContentStream(doc, page);
			// COLORS holds three colours, so more than three pages would index past it; zero pages
			// leaves a PDF with no page.
			stream.setNonStrokingColor(COLORS[i]);
			stream.addRect(0, 0, 200, 100);
			stream.fill();
			stream.close();
		}
		doc.save(file);
		doc.close();
		return file.getPath();
	}

	// runs what invokeLater queued, and what that queued in turn
	static void flush() throws Exception {
		// Each invokeAndWait returns only after everything queued before it has run, so three
		// rounds drain up to three levels of nested invokeLater calls.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	static BufferedImage paint(JComponent c) {
		// The image starts transparent, so pixels the viewer never paints read as 0, which tests
		// use to spot gaps beside pages.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		c.paint(g);
		g.dispose();
		return img;
	}

	@Before
	public void load() throws Exception {
		pdf = makePdf(tmp, 3);
		viewer = new EBookViewer();
		assertTrue(viewer.loadDocument(pdf));
		// Sizing happens after loading, so the viewer ranges its bars for the loaded pages.
		resize(300, 200);
	}

	void resize(final int width, final int height) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				viewer.setSize(width, height);
			}
		});
		flush();
	}

	void wheel(int modifiers, int rotation) {
		// The event is at (10, 10), unit scroll of 3; a negative rotation is upward, and Ctrl in
		// modifiers selects zooming.
		viewer.mouseWheelMoved(new MouseWheelEvent(viewer, MouseEvent.MOUSE_WHEEL, 0, modifiers, 10, 10, 0,
				false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation));
	}

	MouseEvent mouse(int id, int y) {
		return new MouseEvent(viewer, id, 0, InputEvent.BUTTON1_DOWN_MASK, 50, y, 1, false);
	}

	@Test
	public void barsShowOnlyWhenPagesOverflowAndLeaveTheClipArea() throws Exception {
		resize(300, 341);
		assertFalse(viewer.vscroller.isVisible() || viewer.hscroller.isVisible());
		assertEquals(300, viewer.calClipArea().width);
		// At 340 the vertical bar appears although the pages are exactly 340 high, and its maximum
		// is that content height.
		resize(300, 340);
		assertTrue(viewer.vscroller.isVisible());
		assertFalse(viewer.hscroller.isVisible());
		assertEquals(340, viewer.vscroller.getMaximum());
		// The vertical bar takes 13 pixels from the clip: 300 - 13 = 287.
		assertEquals(287, viewer.calClipArea().width);
		// A width of 199 is narrower than the 200-pixel page, so only the horizontal bar shows,
		// taking 13 pixels of height: 400 - 13 = 387.
		resize(199, 400);
		assertTrue(viewer.hscroller.isVisible());
		assertFalse(viewer.vscroller.isVisible());
		assertEquals(200, viewer.hscroller.getMaximum());
		assertEquals(387, viewer.calClipArea().height);
		// With both bars, both sides lose 13: 199 - 13 = 186 and 200 - 13 = 187.
		resize(199, 200);
		assertTrue(viewer.hscroller.isVisible() && viewer.vscroller.isVisible());
		assertEquals(186, viewer.calClipArea().width);
		assertEquals(187, viewer.calClipArea().height);
	}

	@Test
	public void movingTheBarMovesThePages() throws Exception {
		// centred: (287 - 200) / 2 = 43; page 1 from y 10, page 2 from 120
		BufferedImage img = paint(viewer);
		// Column 143 falls inside the centred page, while column 20 lies left of it and stays
		// transparent.
		assertEquals(Color.RED.getRGB(), img.getRGB(143, 15));
		assertEquals(0, img.getRGB(20, 15));
		// Scrolling 110 moves page 2's top from 120 to 10, so row 15 now shows green.
		viewer.vscroller.setValue(110);
		assertEquals(110, viewer.getModel().getYpos());
		assertEquals(Color.GREEN.getRGB(), paint(viewer).getRGB(143, 15));
	}

	@Test
	public void hidingTheBarsScrollsBackToTheTop() throws Exception {
		viewer.vscroller.setValue(140);
		// At 400 high the 340 pixels of pages fit, the bar hides and the scroll position returns
		// to 0.
		resize(300, 400);
		assertEquals(0, viewer.getModel().getYpos());
	}

	@Test
	public void ctrlWheelStepsTheZoomWithinItsBounds() throws Exception {
		// Ctrl with rotation -1 zooms in one 0.25 step: 200 * 1.25 = 250.
		wheel(InputEvent.CTRL_DOWN_MASK, -1);
		assertEquals(250, viewer.getModel().getPageWidth());
		wheel(InputEvent.CTRL_DOWN_MASK, 1);
		assertEquals(200, viewer.getModel().getPageWidth());
		// Thirty steps overshoot the 5.0 cap, so the width stops at 200 * 5 = 1000; thirty steps
		// out stop at the 0.25 floor, 50.
		for (int i = 0; i < 30; i++) {
			wheel(InputEvent.CTRL_DOWN_MASK, -1);
		}
		assertEquals(1000, viewer.getModel().getPageWidth());
		for (int i = 0; i < 30; i++) {
			wheel(InputEvent.CTRL_DOWN_MASK, 1);
		}
		assertEquals(50, viewer.getModel().getPageWidth());
	}

	@Test
	public void wheelScrollsOneVisibleHeight() throws Exception {
		resize(300, 100);
		// With a 100-pixel view, one notch scrolls 100, the visible height, not the unit amount of
		// 3.
		wheel(0, 1);
		assertEquals(100, viewer.vscroller.getValue());
		wheel(0, -1);
		assertEquals(0, viewer.vscroller.getValue());
		// A wheel without Ctrl leaves the zoom alone.
		assertEquals(200, viewer.getModel().getPageWidth());
	}

	@Test
	public void dragPansAndDropsStepsBelowZero() throws Exception {
		// the drag converts points from the window, so the viewer needs one
		new JFrame().add(viewer);
		viewer.setSize(300, 100);
		flush();
		viewer.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 50));
		// Dragging from y 50 up to 20 pans the view by 30.
		viewer.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 20));
		assertEquals(30, viewer.vscroller.getValue());
		assertEquals(Cursor.MOVE_CURSOR, viewer.getCursor().getType());
		// Moving down to y 80 would take the value below zero, so the step is dropped and the
		// value stays 30.
		viewer.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 80));
		assertEquals(30, viewer.vscroller.getValue());
		viewer.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 80));
		assertEquals(Cursor.DEFAULT_CURSOR, viewer.getCursor().getType());
	}

	@Test
	public void fitScreenFollowsResizesUntilAZoomIsChosen() throws Exception {
		viewer.fitScreen();
		flush();
		// 277 is 10 less than the 287-pixel clip width; after widening to 400 the same rule gives
		// 387 - 10 = 377.
		assertEquals(277, viewer.getModel().getPageWidth());
		resize(400, 200);
		assertEquals(377, viewer.getModel().getPageWidth());
		// An explicit zoom ends fit-screen, so narrowing again keeps 200 * 2 = 400.
		viewer.zoom(2f);
		resize(300, 200);
		assertEquals(400, viewer.getModel().getPageWidth());
	}

	@Test
	public void gotoPagePutsThePageOnTopAndStopsAtTheLast() throws Exception {
		resize(300, 100);
		// Page 2 starts at y 120; putting it on top scrolls 110, so row 15 shows green.
		viewer.gotoPage(2);
		assertEquals(Color.GREEN.getRGB(), paint(viewer).getRGB(143, 15));
		// A page past the end lands on the last page, which is blue.
		viewer.gotoPage(99);
		assertEquals(Color.BLUE.getRGB(), paint(viewer).getRGB(143, 15));
	}

	@Test
	public void failedLoadKeepsThePreviousPath() throws Exception {
		File bad = tmp.newFile("bad.pdf");
		// An empty temp file does not parse as a PDF, so loading fails and the earlier path
		// remains.
		assertFalse(viewer.loadDocument(bad.getPath()));
		assertEquals(pdf, viewer.getDocFilePath());
	}
}
