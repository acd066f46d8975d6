/*
 * Draws one row of a TreeView list that wraps a TreeNode, and handles mouse input for it. The
 * node's depth, counted by walking getParent up to the root, fixes the row's horizontal layout: an
 * expand-toggle column, then the node icon, then the text. setDefaultWidth recomputes these
 * columns once the row has a list and font. drawItem paints background, selection, focus, text,
 * icon and connector lines, asking the TreeView about expansion, last-child status and later rows
 * at each ancestor level. A press on the toggle column or a double-click toggles expansion, and a
 * slow second click on a focused editable node starts a 500 ms Alarm whose callback opens the
 * editor.
 */
package guitools.tree;

import guitools.GuiUtil;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import timer.Alarm;
import timer.AlarmListener;

class TreeViewItem
    extends SingleColListItem
    implements AlarmListener
{
  /**
   * 定义图标到文本的距离
   */
  private static final int SPACING_IMAGE_TEXTRECT = 3;

  /**
   * 定义文本矩阵框左边界与矩形文本的距离
   */
  private static final int SPACING_RECTLEFT_TEXT = 2;

  /**
   * 定义矩形文本与矩形文本框右边界的距离
   */
  private static final int SPACTING_RECTRIGHT_TEXT = 1;

  /**
   * 项内部的坐标点和item的左上角坐标点的偏移值
   */
  private int iMargin = SPACING_RECTLEFT_TEXT;

  /**
   * selection background color
   * selected item background color
   */
  private Color selBackColor = SystemColor.textHighlight;

  /**
   * selected item text color
   */
  private Color selTxtColor = SystemColor.textHighlightText;

  /**
   * foreground color
   */
  private Color txtColor = SystemColor.textText;

  /**
   * text back ground color, region which draw text
   */
  private Color txtBackColor = SystemColor.text;

  /**
   * 树节点数据
   */
  private TreeNode node;
  /**
   * 树节点在树中的层次
   */
  private int indent = 0;
  /**
   * 显示文本的矩形区域的左边界，从0开始
   */
  private int txtLeft;
  /**
   * 节点标识图标的坐标左边界，以节点缩进为基础值，节点类型说明
   * 图标在txtLeft-3-16---txtLeft-3的范围
   */
  private int idImageLeft;

  /**
   * boolean 如果TreeViewItem是带子结点的，比如目录或包或类，他们的
   * 是表式结点是否展开和收起的加号或减号，加减号位于节点缩进的左边
   */
  private int expandImageLeft;

  /**
   * 当前Item是否已有focus，
   */
  private boolean pressedOnAsFocused = false;
  /**
   * Set from the latest mouse release. AWT delivers the release before the click, so mouseClicked
   * sees the value for the same gesture.
   */
  private boolean popupTrigger = false;

  private Alarm alarm = null;
  TreeViewItem(TreeNode node)
  {
    super(0);
    init(node);
  }

  public void setList(SingleColList colList)
  {
    super.setList(colList);
    // The layout columns depend on the list's font, so they stay zero until a list is attached
    // here.
    setDefaultWidth();
  }

  /**
   * 点击在图标及文本区域时，记录按下时是否已有focus并返回false；
   * 点击在加减号区域时切换展开状态，返回true
   * @param e MouseEvent
   * @param x int
   * @param y int
   * @return boolean
   */
  protected boolean mousePressed(MouseEvent e, int x, int y)
  {
    // x is relative to the row. A press on the icon or text only records whether the row was
    // already focused, which mouseClicked uses to decide on editing, and returns false. A press
    // strictly between the toggle start and the icon flips expansion; anything else returns true
    // without action.
    if (x >= idImageLeft)
    {
      if (isFocused())
      {
        pressedOnAsFocused = true;
      }
      else
      {
        pressedOnAsFocused = false;
      }
      return false;
    }
    else if (x > expandImageLeft && x < idImageLeft)
    {
      toggleExpand();
    }
    return true;
  }

  /**
   * 单击已有focus的可编辑节点的文本时，延时后显示编辑器；
   * 双击带可见子结点的节点时切换展开状态
   * @param e MouseEvent
   * @param x int
   * @param y int
   * @return boolean
   */
  protected boolean mouseClicked(MouseEvent e, int x, int y)
  {
    if (alarm != null)
    {
      // Any click stops a pending edit timer, so the second click of a double-click cancels the
      // timer started by the first.
      alarm.stop();
    }
    if (x >= idImageLeft)
    {
      int nClickCount = e.getClickCount();
      if (node.isEditable()
          && (pressedOnAsFocused == true)
          && (popupTrigger == false)
          && e.isControlDown() == false
          && e.isShiftDown() == false
          && nClickCount == 1
          && x >= txtLeft)
      {
        //慢速点击两下时，编辑该树节点内容
        if (alarm == null)
        {
          alarm = new Alarm(500L);
          alarm.addAlarmListener(this);
        }
        alarm.start();
      }
      else if (e.getClickCount() == 2
               && ( (TreeView) getList()).hasVisibleSubNode(node))
      { //纯粹的double click 事件
        toggleExpand();
      }
      return true;
    }
    return false;
  }

  /**
   * 与父类的异同，即该类的实现非常特殊
   * 书写按照父类进行
   * @param g Graphics
   */
  protected void drawItem(Graphics g)
  {
    if (list == null)
    {
      return;
    }
    int left = 0;
    int top = 0;
    int width = getWidth();
    int height = getHeight();
    g.setColor(list.getBackground());
    g.fillRect(left, top, width, height);

    int left1 = txtLeft;
    int width1 = width - txtLeft;
    //画背景
    if (isSelected())
    {
      g.setColor(selBackColor);
      g.fillRect(left1, top, width1 - 1, height - 1);
    }

    //draw focus rect
    if (isFocused())
    {
      g.setColor(Color.black);
      g.setXORMode(Color.yellow);
      GuiUtil.drawDotRect(g, left1, top + 1, width1,
                          height - 1);
      g.setPaintMode();
    }

    if (list != null)
    {
      Font fnt = list.getFont();
      g.setFont(fnt);
    }
    FontMetrics fm = g.getFontMetrics();
    int x = left1 + SPACING_RECTLEFT_TEXT;
    int y = top;
    //是否采用这种定义方式为描绘的文本绘制label标签区域?代替目前固定高度参数的定义方式
    if (fm.getHeight() > height)
    {
      // Sets the text baseline: if the font is taller than the row, the ascent from the top;
      // otherwise the row bottom less leading and descent.
      y += fm.getAscent();
    }
    else
    {
      y += (height - fm.getLeading() - fm.getDescent());
    }

    if (isSelected())
    {
      g.setColor(selTxtColor); //选中的文字颜色
    }
    else
    {
      g.setColor(node.getFontColor());
    }
    g.drawString(node.getText(), x, y);

    //画图片
    TreeView tree = (TreeView) getList();
    Image img = tree.getImage(node);
    int imgWidth = (img == null ? 0 : img.getWidth(list));
    int imgHeight = (img == null ? 0 : img.getHeight(list));
    if (imgWidth > 0)
    {
      // Caps icons at 16 by 16 and centers them vertically: a 20-pixel row with a 16-pixel icon
      // gives y = 2.
      if (imgWidth > 16)
      {
        imgWidth = 16;
      }
      if (imgHeight > 16)
      {
        imgHeight = 16;
      }
      //必须居中对齐
      y = height / 2 - imgHeight / 2;
      g.drawImage(img, idImageLeft,
                  y, imgWidth, imgHeight, list);
    }

    //绘制树节点间连线
    int x1 = idImageLeft - SPACING_IMAGE_TEXTRECT - 8;
    //直线的中间位置的坐标,即父子节点相联的水平线的垂直坐标#Level>0#
    int middleY = height / 2;
    if (tree.hasVisibleSubNode(node) == false)
    {
      g.setColor(Color.black);
      if ( ( (TreeView) list).isLastChild(this))
      {
        // y is reused as a flag, 0 for the list's first row, which has nothing above it to connect
        // to.
        y = (list.getItemIndex(this) == 0 ? 0 : -1);
        if (y != 0)
        {
          g.drawLine(x1, 0, x1, middleY);
          g.drawLine(x1, middleY, idImageLeft - 1, middleY);
        }
      }
      else
      {
        y = (list.getItemIndex(this) == 0 ? 0 : -1);
        if (y != 0)
        { //非根结点，画上下
          g.drawLine(x1, 0, x1, height);
          g.drawLine(x1, middleY, idImageLeft - 1, middleY);
        }
        else
        { //画右下
          g.drawLine(x1, middleY, x1, height);
          g.drawLine(x1, middleY, idImageLeft - 1, middleY);
        }
      }
    }
    else
    {
      Image imgToToggle;
      if (tree.isExpand(this))
      {
        imgToToggle = Tree.imgExpanded;
      }
      else
      {
        imgToToggle = Tree.imgCollapsed;
      }
      //加/减 号的坐标，右下标，但是加/减 号在图像内部
      int imgX = x1 - 4;
      // The 9 by 9 toggle spans x1 - 4 to x1 + 4, centered on the connector, and the line is drawn
      // only above and below it.
      int imgY = 4;
      g.drawImage(imgToToggle, imgX, imgY, 9,
                  9, list);

      //画中下
      g.setColor(Color.black);
      y = (list.getItemIndex(this) == 0 ? 0 : -1);
      if (y != 0)
      { //在和+ - 号相邻的上面画直线
        g.drawLine(x1, 0, x1, imgY - 1);
      }
      //直线的中间位置
      g.drawLine(imgX + 9 + 1, middleY, idImageLeft,
                 middleY);
      if ( ( (TreeView) list).isLastChild(this) == false)
      {
        g.drawLine(x1, imgY + 9 + 1, x1, height);
      }
    }
    //>0的量包括根结点
    for (int i = indent - 1; i >= 0; i--)
    {
      // Each ancestor level sits 19 pixels further left, the same step setDefaultWidth uses; a
      // vertical line is drawn only where the tree reports later rows at that level.
      x1 -= 19;
      if ( ( (TreeView) list).hasItemAfterIndenAt(this, i))
      {
        g.drawLine(x1, 0, x1, height);
      }
    }
  }

  int getTextLeft()
  {
    return txtLeft;
  }

  /**
   * 返回项的层次，从0开始，即它的缩进等级
   * 我们设计成0表式不缩进，1表式相对0缩进了1级
   * @return int
   */
  int getIndent()
  {
    return indent;
  }

  Rectangle getTextRect()
  {
    int left = txtLeft;
    return new Rectangle(left, 0, getWidth() - left, getHeight());
  }

  TreeNode getNode()
  {
    return node;
  }

  boolean isTextValid(String s)
  {
    return node.isTextValid(s);
  }

  /**
   * 返回由坐标参数定位的Item的使用矩阵的第3段：图标，结点文本
   * 采用魔术数字方式记录
   * @return int 0--左面带+-的矩形到左边界，1-右面图标到左面结点边界
   * 2-文本标签区域
   * @param absX int
   * @param absY int
   */
  int getPartByPoint(int absX, int absY)
  {
    // With indent 2 (idImageLeft 57, txtLeft 76): x 50 gives 0, x 60 gives 1 and x 80 gives 2.
    if (absX >= idImageLeft)
    {
      if (absX < txtLeft)
      {
        return 1;
      }
      else
      {
        return 2;
      }
    }
    else
    {
      return 0;
    }
  }

  /**
   * 结点名称改变，可以更新其可视宽度
   * @return short 返回结点当前宽度
   */
  short textChanged()
  {
    return setDefaultWidth();
  }

  void changeText(String s)
  {
    node.setText(s);
    setDefaultWidth();
  }

  String getText()
  {
    return node.getText();
  }

  /**
   * 初始化节点数据，并计算节点的缩进层次
   */
  void init(TreeNode data)
  {
    node = data;
    if (node.isSelectable() == false)
    {
      setSelectable(false);
    }
    enableEvent(1, true);
    indent = 0;
    TreeNode nd = data.getParent();
    // A root, having no parent, gets indent 0; each ancestor adds one.
    while (nd != null)
    {
      indent++;
      nd = nd.getParent();
    }
  }

  private short setDefaultWidth()
  {
    if (list != null)
    {
      Font fnt = list.getFont();
      FontMetrics fm = list.getFontMetrics(fnt);
      int width;
      // For indent 2 and text 40 pixels wide: expandImageLeft 38, idImageLeft 57, txtLeft 76,
      // width 57 + 19 + 3 + 40 + 2 = 121.
      expandImageLeft = indent * 19;
      idImageLeft = expandImageLeft + 16 + SPACING_IMAGE_TEXTRECT;
      txtLeft = idImageLeft + 16 + SPACING_IMAGE_TEXTRECT;
      width = idImageLeft + 19 + SPACING_IMAGE_TEXTRECT + fm.stringWidth(node.getText()) +
          SPACING_RECTLEFT_TEXT;
      return setWidth(width);
    }
    // With no list there are no font metrics, so the layout is left unchanged and 0 is returned.
    return 0;
  }

  public String toString()
  {
    return node.getText();
  }

  public boolean mouseReleased(MouseEvent e, int x, int y)
  {
    popupTrigger = e.isPopupTrigger();
    return false;
  }

  public void alarm(Alarm a)
  {
    // Focus is checked again because it may have moved to another row during the delay.
    if (isFocused())
    {
      showEditor();
    }
  }

  public void clearReference()
  {
    super.clearReference();
    node = null;
    selBackColor = null;
    selTxtColor = null;
    txtColor = null;
    txtBackColor = null;
    alarm = null;
  }

  /**
   * 切换当前项的展开状态
   */
  private void toggleExpand()
  {
    if (list != null)
    {
      TreeView tree = (TreeView) list;
      boolean expanded = tree.isExpand(this);
      // Expansion state is owned by the TreeView; without a list nothing happens.
      tree.expandItem(this, ! (expanded));
    }
  }

  public void setTreeNode(TreeNode data)
  {
    init(data);
  }

  private void showEditor()
  {
    if (list != null)
    {
      ( (TreeView) list).askToShowEditor(this);
    }
  }
}
