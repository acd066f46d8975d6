/*
 * Shared layout constants, cursors, fonts and colours for the query-building screens, plus helpers
 * that draw text in a box and a bevelled rectangle and copy a PSQL form's state into a PsqlQuery.
 * Fonts and colours come from UIResource when the class loads; the static block then replaces the
 * three shaded backgrounds with HSB variants of BACKGROUND, and draw3DRect paints with those
 * results. setQueryInfo is a plain field copy with no check beyond a null form.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import toolkit.db.PsqlQuery;

public class PsqlTools {
    public static final int BUTTON_WIDTH = 75;
    public static final int BUTTON_HEIGHT = 24;
    public static final int H_GAP_UNIT = 5;
    public static final int V_GAP_UNIT = 5;
    public static final int DIALOG_MARGIN = 10;
    public static final int LINE_HEIGHT = 22;

    public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
    public static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
    public static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);

    /**
     * Both fonts take the name and size of UIResource's control font; the title font forces bold.
     */
    public static final Font psqlFont = new Font(UIResource.getFont("Control Font").getName(),
        UIResource.getFont("Control Font").getStyle(),
        UIResource.getFont("Control Font").getSize());
    
    public static final Font psqlTitleFont = new Font(UIResource.getFont("Control Font").getName(),
            java.awt.Font.BOLD,
            UIResource.getFont("Control Font").getSize());    
    
    public static Color BACKGROUND = UIResource.getColor("Control Background");
    public static Color FOREGROUND = UIResource.getColor("Control Foreground");
    /**
     * These initial darker and brighter values are overwritten by the static block below, which
     * runs after them because static initializers execute in textual order.
     */
    public static Color DARK_BACKGROUND = BACKGROUND.darker();
    public static Color BRIGHT_BACKGROUND = BACKGROUND.brighter();
    public static Color BLACK_BACKGROUND = BACKGROUND.darker();
    
    static {
        
        // Shades shift only the HSB brightness of BACKGROUND: +0.1 for bright, -0.1 for dark and
        // -0.5 for black, each clamped to 0..1. For brightness 0.8 that gives 0.9, 0.7 and 0.3;
        // for 0.95 the bright shade clamps to 1.0.
        float x = 0.1F;
        Color c = BACKGROUND;
        float hsb[] = new float[3];
        java.awt.Color.RGBtoHSB(c.getRed(), c.getGreen(),
                c.getBlue(), hsb);
        float newValue = hsb[2] + x;
        if (newValue >= 1.0F)
            newValue = 1.0F;
        Color color = java.awt.Color.getHSBColor(hsb[0], hsb[1], newValue);
        if(color != null) BRIGHT_BACKGROUND = color;

        newValue = hsb[2] - x;
        if (newValue <= 0.0F)
            newValue = 0.0F;
        color = java.awt.Color.getHSBColor(hsb[0], hsb[1], newValue);
        if(color != null) DARK_BACKGROUND = color;
        
        newValue = hsb[2] - 0.5F;
        if (newValue <= 0.0F)
            newValue = 0.0F;
        color = java.awt.Color.getHSBColor(hsb[0], hsb[1], newValue);
        if(color != null) BLACK_BACKGROUND = color;
    }
    
    public static boolean isInModDlg = false;
	private static final int PSQL_PATH_ID = 0;
	private static final int GUITOOLS_PATH_ID = 1;
	private static String fileSep = System.getProperty("file.separator");
	private static String psqlPath = null, guitoolsPath = null;

    public static void drawString(String str, int x, int y, int width, int height,
        boolean bPlaninRect, Graphics g) {
        if (g == null) return;
        if (str == null) return;
        FontMetrics fm = g.getFontMetrics();
        int fontWidth = fm.stringWidth(str);
        // Three pixels are taken off the font height before centring vertically.
        int fontHeight = fm.getHeight() - 3;
        int offsetW = 0;
        int deltaH = 0;
        // Centred when bPlaninRect, otherwise right-aligned; text wider than the box starts at x.
        if (bPlaninRect) {
            offsetW = (width - fontWidth) / 2;
        } else {
            offsetW = width - fontWidth;
        }
        if (offsetW <= 0) {
            offsetW = 0;
        }
        // drawString takes a baseline, placed deltaH above the box bottom. With height 22 and font
        // height 16, fontHeight is 13, deltaH is 9/2+1 = 5 and the baseline is y+17; a box shorter
        // than fontHeight puts the baseline on its bottom edge.
        deltaH = (height - fontHeight) / 2 + 1;
        g.drawString(str, x + offsetW, y +
            ((height >= fontHeight) ? (height - deltaH) : height));
    }

    public static void draw3DRect(int x, int y, int width, int height,
        boolean raised, Graphics g) {
        if (g != null) {
            // x2 and y2 are the last pixel column and row inside the box, so the outline stays
            // within width by height.
            int x2 = x + width - 1;
            int y2 = y + height - 1;
            // Raised: bright top and left, then a dark inner and a black outer line on bottom and
            // right. Sunken reverses this, with black and dark lines top-left and bright
            // bottom-right.
            if (raised) {
                g.setColor(BRIGHT_BACKGROUND);
                g.drawLine(x, y, x2, y); //Top
                g.drawLine(x, y, x, y2); //Left
                g.setColor(DARK_BACKGROUND);
                g.drawLine(x + 1, y2 - 1, x2 - 1, y2 - 1); //Bottom
                g.drawLine(x2 - 1, y + 1, x2 - 1, y2 - 1); //Right
                g.setColor(PsqlTools.BLACK_BACKGROUND);
                g.drawLine(x, y2, x2, y2); //Bottom
                g.drawLine(x2, y, x2, y2); //Right
            } else {
                g.setColor(PsqlTools.BLACK_BACKGROUND);
                g.drawLine(x, y, x2 - 1, y); //Top
                g.drawLine(x, y, x, y2 - 1); //Left
                g.setColor(DARK_BACKGROUND);
                g.drawLine(x + 1, y + 1, x2 - 1, y + 1); //Top
                g.drawLine(x + 1, y + 1, x + 1, y2 - 1); //Left
                g.setColor(BRIGHT_BACKGROUND);
                g.drawLine(x + 1, y2, x2, y2);
                g.drawLine(x2, y + 1, x2, y2);
            }
        }
    }
    
    /**
     * query must be non-null whenever psql is; the vectors and connection object are stored as
     * psql returns them, without copying here.
     */
    public static void setQueryInfo(PSQL psql, PsqlQuery query)
    {
        if(psql == null) return;
        query.setDistinct(psql.isDistinct());
        psql.getQbe().getConditionsVector();
        query.vTables = psql.getPsqlTablesVector();
        query.vSelCols = psql.getPsqlSelColumnsVector();
        query.vGroupbySelCols = psql.getGroupbySelColumns();
        query.vOrderbySelCols = psql.getSortedSelColumn();
        
        //joinCols                            
        query.vPsqlJoin  = psql.getPsqlJoinVector();
                
        query.vSCGrps = psql.getSearchConditionGroups();
        
        query.sAndExpression = psql.getAndExpressionString();
        query.vAndExpression = psql.getAndExpressionVector();
        
        query.sHavingExpression = psql.getHavingExpressionString();
        query.vHavingExpression = psql.getHavingExpressionVector();        
      
        //for QueryOption
        query.bStateOfJoinOnForeignKeys = psql.getStateOfJoinOnForeignKeys();
        query.bStateOfJoinOnPrimaryKey = psql.getStateOfJoinOnPrimaryKey();
        query.bStateOfJoinOnLikeName = psql.getStateOfJoinOnLikeName();
        query.bStateOfProhibitCartesianProducts = psql.getStateOfProhibitCartesianProducts();
        query.bStateOfShowTableNames = psql.getQbe().isShowTableName();
        query.bShowMappingName = psql.isShowMappingName();
        query.objConnectInfo = psql.getConnectInfoObj();
        query.vUnion = psql.getUnion();
    }
}
