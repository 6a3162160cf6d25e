/*
 * JUnit tests of OPdfToolPane and PdfPane as the program joins them. Each test opens the shared
 * three-page PDF, lays the component tree out by hand and finds the combo box, toolbar button and
 * viewer by type. They check combo zoom, the actual-size button, error reports for bad paths,
 * error panes for missing, empty and low-memory loads, and that closing the tool closes the
 * document. find and layout take the place of a real window.
 */
package com.dordenia.tool.pdf;

import static com.dordenia.tool.pdf.EBookViewerTest.flush;
import static com.dordenia.tool.pdf.EBookViewerTest.makePdf;
import static com.dordenia.tool.pdf.EBookViewerTest.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordenia.framework.utils.UIAdapterUtil;
import com.dordenia.framework.widget.basic.OComboBox;
import com.dordenia.framework.widget.basic.OToolBarButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tool pane and PdfPane as the program joins them, on the same three-page PDF.
 */
public class OPdfToolPaneTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	UIAdapterUtil adapter = UIAdapterUtil.getInstance();

	// first component of that type under c, depth first
	static <T> T find(Container c, Class<T> type) {
		// The search is depth first in component order, so a match deep in an early child wins
		// over later siblings; it returns null when nothing matches.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// lays out c and its children at that size, as a window would
	static void layout(Container c, int width, int height) throws Exception {
		c.setSize(width, height);
		// Laying out this level first gives the children their sizes, which the recursion then
		// reuses for the next level.
		c.doLayout();
		for (Component child : c.getComponents()) {
			if (child instanceof Container) {
				layout((Container) child, child.getWidth(), child.getHeight());
			}
		}
		flush();
	}

	PdfPane loadedPdfPane() throws Exception {
		PdfPane pane = new PdfPane();
		assertTrue(pane.loadPdf(makePdf(tmp, 3)));
		layout(pane, 400, 300);
		return pane;
	}

	String errorText(PdfPane pane) {
		// After a failed load, the error pane is child 0.
		return ((PdfPane.PdfErrorPane) pane.getComponent(0)).getArea().getText();
	}

	@Test
	public void openToolShowsTheToolbarAndThePages() throws Exception {
		OPdfToolPane tool = new OPdfToolPane();
		tool.openTool(makePdf(tmp, 3));
		flush();
		layout(tool, 400, 400);
		assertTrue(find(tool, OComboBox.class).getHeight() > 0);
		EBookViewer viewer = find(tool, EBookViewer.class);
		int x = viewer.getWidth() / 2;
		// Row 15 lies in page 1 (10 to 110), row 115 in the gap, and row 125 in page 2 (120 to
		// 220).
		assertEquals(Color.RED.getRGB(), paint(viewer).getRGB(x, 15));
		assertEquals(0, paint(viewer).getRGB(x, 115));
		assertEquals(Color.GREEN.getRGB(), paint(viewer).getRGB(x, 125));
	}

	@Test
	public void comboZoomRedrawsAndRerangesKeepingTheRelativePosition() throws Exception {
		PdfPane pane = loadedPdfPane();
		EBookViewer viewer = find(pane, EBookViewer.class);
		viewer.vscroller.setValue(50);
		// Selecting the item goes through the combo's listener; flush lets the queued redraw and
		// rerange run.
		find(pane, OComboBox.class).setSelectedItem("200%");
		flush();
		assertEquals(400, viewer.getModel().getPageWidth());
		assertEquals(3 * 200 + 40, viewer.vscroller.getMaximum());
		// 50 / 340 * 640
		assertEquals(94, viewer.vscroller.getValue());
	}

	@Test
	public void actualSizeButtonZoomsTo100() throws Exception {
		PdfPane pane = loadedPdfPane();
		OComboBox combo = find(pane, OComboBox.class);
		// Zooming to 300% first means the click visibly changes the zoom; the click is dispatched
		// like a real one, so it reaches mouseClicked.
		combo.setSelectedItem("300%");
		OToolBarButton button = find(pane, OToolBarButton.class);
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		flush();
		assertEquals(200, find(pane, EBookViewer.class).getModel().getPageWidth());
		assertEquals("100%", combo.getSelectedItem());
	}

	@Test
	public void toolPaneReportsAnEmptyPathAndAFileThatIsNotAPdf() throws Exception {
		StringWriter log = new StringWriter();
		// A root appender captures log output, so the empty-path message can be matched against
		// the localized string.
		Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
		OPdfToolPane tool = new OPdfToolPane();
		tool.openTool("");
		assertTrue(log.toString().contains(adapter.getLocalString("FilePath_NULL")));
		tool.openTool(tmp.newFile("text.pdf").getPath());
		flush();
		// An existing but unparsable file leaves a label with the open-failure text as the tool
		// pane's first child.
		assertEquals(adapter.getLocalString("File_Open_Fail"), ((JLabel) tool.getComponent(0)).getText());
	}

	@Test
	public void pdfPaneShowsErrorPanesFillingIt() throws Exception {
		PdfPane pane = new PdfPane();
		// A blank path names no file, giving the first error text.
		pane.loadPdf(" ");
		layout(pane, 400, 300);
		assertEquals("文件找不到", errorText(pane));
		// The error pane fills the whole PdfPane.
		assertEquals(pane.getSize(), pane.getComponent(0).getSize());
		// a later file brings the toolbar and viewer back
		assertTrue(pane.loadPdf(makePdf(tmp, 3)));
		layout(pane, 400, 300);
		assertTrue(find(pane, OComboBox.class).getHeight() > 0);
		assertTrue(find(pane, EBookViewer.class).getWidth() > 0);
		// a PDF without pages has no first page to measure
		pane = new PdfPane();
		// With zero pages there is no first page to measure, so the open fails.
		pane.loadPdf(makePdf(tmp, 0));
		assertEquals("打开失败", errorText(pane));
		List<byte[]> hold = new ArrayList<byte[]>();
		MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		// Allocates 1 MiB blocks until less than 150 MiB of heap headroom remains, and hold keeps
		// them reachable until the load has run short of memory.
		while (heap.getMax() - heap.getUsed() > 150 * 1024 * 1024) {
			hold.add(new byte[1024 * 1024]);
			heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
		}
		pane = new PdfPane();
		pane.loadPdf(makePdf(tmp, 3));
		// Clearing after the load frees the blocks for the rest of the run.
		hold.clear();
		assertEquals("内存不够", errorText(pane));
	}

	@Test
	public void closeToolClosesTheDocument() throws Exception {
		OPdfToolPane tool = new OPdfToolPane();
		tool.openTool(makePdf(tmp, 3));
		flush();
		tool.closeTool();
		// PDDocument.getDocument returns the underlying COSDocument, whose isClosed shows the
		// document was closed.
		assertTrue(find(tool, EBookViewer.class).getModel().getDocument().getDocument().isClosed());
	}
}
