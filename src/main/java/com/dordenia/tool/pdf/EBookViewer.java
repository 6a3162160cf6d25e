/*
 * A Swing panel that shows a paged document held in an EBookViewerModel, with its own vertical and
 * horizontal scroll bars placed by hand in a null layout. Each scroll bar change is written into
 * the model as an x or y offset and followed by a repaint; the pages themselves are drawn by the
 * UI delegate found through the "EBookViewerUI" class ID. Loading, zooming, fit-to-width, resizing
 * and wheel events all end in relayoutScrollbars, which sizes the bars from the model's page
 * width, page height and page count, with a 10-pixel gap before, between and after pages. Mouse
 * press, drag and release share oldP to pan the view.
 */
package com.dordenia.tool.pdf;

import com.dordenia.framework.utils.UIAdapterUtil;
import com.dordenia.framework.widget.basic.OScrollBar;
import com.dordenia.platform.util.log.OriLog;
import com.dordenia.tool.pdf.model.EBookViewerModel;
import com.dordenia.tool.pdf.plaf.EBookViewerUI;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EBookViewer extends JPanel implements ComponentListener,AdjustmentListener,MouseWheelListener,MouseMotionListener,MouseListener {
	private static final String uiClassID = "EBookViewerUI";
	private EBookViewerModel model;
	
	//滚动条
	OScrollBar vscroller;
	OScrollBar hscroller;
	//裁剪区域
	Rectangle clipArea;
	//文件路径
	String docFilePath;
	//移动坐标点
	Point oldP;

	static {
		// Runs once when the class is loaded, before the first viewer is built.
		UIAdapterUtil.getInstance().loadDefaultResource();
	}

	public EBookViewer(){
		initComps();
	}
	
	private void initComps(){
		setLayout(null);
		setOpaque(false);
		clipArea = new Rectangle(0,0,0,0);
		model = new EBookViewerModel();
		vscroller = createScrollBar(OScrollBar.VERTICAL);
		add(vscroller);
		hscroller = createScrollBar(OScrollBar.HORIZONTAL);
		add(hscroller);
		addComponentListener(this);
		addMouseWheelListener(this);
		addMouseMotionListener(this);
		addMouseListener(this);
	}
	
	private OScrollBar createScrollBar(int type) {
		OScrollBar ret = new OScrollBar(type);
		ret.addAdjustmentListener(this);
		return ret;
	}
	
	/**
	 * A bar is shown only when the content does not fit: horizontally when the panel is no wider
	 * than the scaled page, vertically when it is no taller than all pages plus gaps. Example: 3
	 * pages 800 high give 3*800 + 4*10 = 2440, so a 600-high panel shows the vertical bar. Bars
	 * are 13 pixels thick, and when both show each is shortened by 13 so they do not overlap in
	 * the corner.
	 */
	private void relayoutScrollbars(){
		//布局滚动条
		int pageWidth = model.getPageWidth();
		int pageHeight = model.getPageHeight();
		int tpages = model.getTpages();
		hscroller.setVisible(false);
		vscroller.setVisible(false);
		//设置滚动条相关属性计算
		if (getWidth()>pageWidth){
			hscroller.setVisible(false);
		}else{
			hscroller.setVisible(true);
			calcScrollModel(hscroller,0,pageWidth,OScrollBar.HORIZONTAL);
		}
		if (getHeight() > pageHeight * tpages + (tpages + 1) * 10){
			vscroller.setVisible(false);
			// A hidden bar must not leave the pages scrolled off the top.
			vscroller.setValue(0);
		}else{
			vscroller.setVisible(true);
			calcScrollModel(vscroller,0,pageHeight * tpages + (tpages + 1) * 10,OScrollBar.VERTICAL);
		}
		if (vscroller.isVisible() && hscroller.isVisible()){
			vscroller.setBounds(getWidth()-13,0,13,getHeight()-13);
			hscroller.setBounds(0,getHeight()-13,getWidth()-13,13);
		}
		if (vscroller.isVisible() && !hscroller.isVisible()){
			vscroller.setBounds(getWidth()-13,0,13,getHeight());
			// Setting a hidden bar to 0 fires its adjustment listener, so the model's offset on
			// that axis also returns to 0.
			hscroller.setValue(0);
		}
		if (hscroller.isVisible() && !vscroller.isVisible()){
			hscroller.setBounds(0,getHeight()-13,getWidth(),13);
			vscroller.setValue(0);
		}	
	}
	
	//设置滚动条相关属性计算
	private void calcScrollModel(OScrollBar bar,int min,int max,int type) {
		if (getWidth() <= 0 || getHeight() <= 0){
			return;
		}
		BoundedRangeModel smodel = bar.getModel();
		int oldval = smodel.getValue();
		int oldmax = smodel.getMaximum();
		int nval = (int) ((oldval * 1.0 / oldmax) * max);
		int extent = 0;
		if (type == OScrollBar.HORIZONTAL){
			extent = getWidth();
		}else{
			extent = getHeight();
		}
		smodel.setRangeProperties(nval, extent, min, max, true);
	}

	@Override 
	public boolean isFocusTraversable(){
		return true;
	}
	
	@Override
	public String getUIClassID() {
		return uiClassID;
	}
	
	public void setUI(EBookViewerUI ui){
        super.setUI(ui);
	}
	
    public EBookViewerUI getUI(){
        return (EBookViewerUI)ui;
   }

	public EBookViewerModel getModel() {
		return model;
	}
	
	public void setModel(EBookViewerModel model) {
		this.model = model;
	}
	
	public void componentHidden(ComponentEvent e) {
		
	}
	
	public void componentMoved(ComponentEvent e) {
		
	}
	
	/**
	 * In fit-to-width mode a resize recomputes the zoom so the page keeps filling the width;
	 * otherwise only the bars are redone.
	 */
	public void componentResized(ComponentEvent e) {
		if (model.getFitScreen()){
			fitScreen();
		  }else{
			reLayoutAfterZoom();
		  }
	}
	
	public void componentShown(ComponentEvent e) {
		
	}
	
	/**
	 * This also fires for setValue calls made in code, which is how gotoPage, wheel scrolling,
	 * dragging and relayoutScrollbars reach the model.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e) {
		if (e.getSource().equals(hscroller)){
			model.setXpos(e.getValue());
		}else if (e.getSource().equals(vscroller)){
			model.setYpos(e.getValue());
		}
		repaint();
	}
	
	/**
	 * Returns the area left for pages after the 13-pixel bars. The same Rectangle is reused on
	 * each call, so a caller that keeps it sees later changes.
	 */
	public Rectangle calClipArea(){
		if (vscroller.isVisible()){
			if (hscroller.isVisible()){
				clipArea.setBounds(0, 0, getWidth() - 13, getHeight() - 13);
			}else{
				clipArea.setBounds(0, 0, getWidth() - 13, getHeight());
			}
		}else if (hscroller.isVisible()){
			clipArea.setBounds(0, 0, getWidth(), getHeight() - 13);
		}else{
			clipArea.setBounds(0, 0, getWidth(), getHeight());
		}
		return clipArea;
	}
	
	//滚轮事件
	public void mouseWheelMoved(MouseWheelEvent e) {
	     if (!model.getLoadSuc()){
	      return;
	     }
	     // Only the sign of the rotation is used: Ctrl with a negative value zooms in, otherwise
	     // out; without Ctrl each event scrolls one visible amount of the vertical bar, whatever
	     // the notch count.
	     int notches = e.getWheelRotation();
	     if (e.isControlDown()){
	    	 //Ctrl+滚轮
	    	 if (notches < 0){
	    		  model.zoomIn();
	    	  }else{
	    		  model.zoomOut();
	    	  }
	    	  //刷新界面
	    	  reLayoutAfterZoom();
	     }else{
	    	 int val = vscroller.getValue();
	    	 if (notches < 0){
	    		  val = val - vscroller.getVisibleAmount();
	    	  }else{
	    		  val = val + vscroller.getVisibleAmount();
	    	  }
	    	 vscroller.setValue(val);
	     }
   }
	
	//刷新界面        
	protected void reLayoutAfterZoom(){	 
		  SwingUtilities.invokeLater(new Runnable(){
		   public void run() {
		     relayoutScrollbars(); 
		     invalidate();
		    }
		        });    
  	 	}
	
  //加载pdf文件
  public Boolean loadDocument(String sFile){
	  // On success the path is kept for getDocFilePath and the bars are laid out at once; on
	  // failure the earlier path and bars stay as they were.
	  Boolean ret;
	  ret = model.loadDocument(sFile);
	  if (ret){
		  docFilePath = sFile;
		  relayoutScrollbars();
		  repaint();		  
	  }
	  return ret;
  }

  //缩放显示
  public void zoom(Float zoom){
	  if (!model.getLoadSuc()){
	   return;
	  }
	  model.zoom(zoom);
	  reLayoutAfterZoom();
	 }

  //适应窗口宽度
  public void fitScreen(){
	  if (!model.getLoadSuc()){
	   return;
	  }
	  //取窗体的宽度
	  Double screenWidth = calClipArea().getWidth();
	  screenWidth = screenWidth - 5 - 5;
	  //计算放大倍数
	  Double zoom = screenWidth / model.getPageDWidth();
	  model.zoom(zoom.floatValue());
	  model.setFitScreen(true);
	  reLayoutAfterZoom();
	 }

  //转到指定页面
  public void gotoPage(int pageno){
	  if (!model.getLoadSuc()){
	   return;
	  }
	  int tpages = model.getTpages();
	  if (pageno >= tpages){
	   pageno = tpages;
	  }
	  int vpos = (pageno-1) * (model.getPageHeight() + 10);
	  vscroller.setValue(vpos);
   }
  
  //取文件路径
  public String getDocFilePath(){
	  return docFilePath;
  }
  
  //关闭文档
  public void close(){	  
	  // An IOException is logged rather than thrown; the model and the stored path are kept.
	  if (model.getDocument() != null){
		  try {
			  model.getDocument().close();
		  } catch (IOException e) {
			  OriLog.getLogger(EBookViewer.class).error(OriLog.logStack(e));
		  }
	  }
  }
  
	/**
	 * Moves the content against the mouse: dragging down 20 pixels lowers the vertical value by
	 * 20. A new value below 0 is skipped rather than clamped, so a fast drag near the top can stop
	 * short of 0. Relies on mousePressed having set oldP, and oldP moves on each event so every
	 * delta is one step.
	 */
	public void mouseDragged(MouseEvent e) {//拖拽事件-->改变鼠标式样、移动页面
		if (!model.getLoadSuc()) {
			return;
		}
		this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		Point newP = SwingUtilities.convertPoint(null, e.getPoint(), this);
		int x = newP.x - oldP.x;
		int y = newP.y - oldP.y;
		int vval = vscroller.getValue();
		int hval = hscroller.getValue();
		vval -= y;
		if (vval >= 0) {
			vscroller.setValue(vval);
		}
		hval -= x;
		if (hval >= 0) {
			hscroller.setValue(hval);
		}
		oldP = newP;
		
	}

	public void mouseMoved(MouseEvent e) {
	}//移动事件
	
	public void mouseClicked(MouseEvent e) {
	}//单击事件

	/**
	 * Records the start point for drag deltas; unlike dragging, this runs even with no document
	 * loaded.
	 */
	public void mousePressed(MouseEvent e) {//按下鼠标事件-->改变鼠标式样、记住当前鼠标位置
		this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		oldP = SwingUtilities.convertPoint(null, e.getPoint(), this);
				
	}
  
	public void mouseReleased(MouseEvent e) {//释放鼠标事件-->改变鼠标式样、释放记录点
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		oldP = null;				
	}
	  
	public void mouseEntered(MouseEvent e) {//鼠标进入事件
	}
	  
	public void mouseExited(MouseEvent e) {//鼠标离开事件
	}
}
