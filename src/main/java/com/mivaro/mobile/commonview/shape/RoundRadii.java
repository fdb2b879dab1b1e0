package com.mivaro.mobile.commonview.shape;

/**
 * 圆角半径与圆角位置。类型：1 四角；2 左上，3 右上，4 左下，5 右下；6 上边，7 左边，8 右边，9 下边。
 */
public class RoundRadii {

    /** CornerRectShape corner flags (1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right) by type. */
    private static final int[] CORNER_FLAGS = {0xF, 0xF, 0x1, 0x2, 0x4, 0x8, 0x3, 0x5, 0xA, 0xC};

    public final float radiusX;
    public final float radiusY;
    private int type = 1;

    public RoundRadii(float radiusX, float radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    /**
     * type is read only by getCornerFlags, so set it before the shape is built from this object.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The corners the type rounds, as CornerRectShape flags. An unknown type rounds all four.
     */
    public int getCornerFlags() {
        // The type is the index, so type 9 gives 0xC (4 | 8, both bottom corners), and type 0 or
        // any out-of-range type gives 0xF.
        return type >= 0 && type < CORNER_FLAGS.length ? CORNER_FLAGS[type] : 0xF;
    }
}
