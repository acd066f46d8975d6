/*
 * Holds a 3x4 affine transform as three rows (x, y, z), each with three coefficients and an
 * offset, plus a perspective center, and projects point arrays through it. Callers reset it with
 * unit or mirror, then add steps with rotations, scale, shift and mul, each applied after what is
 * already stored. setVisualEffect sets the center that transform's projection uses, and unit and
 * mul leave that center unchanged.
 */
package jet.chart.directdraw;

public class chartMatrix {
    static final double pi = 3.141592653589793D;
    /**
     * Row x gives new x = xx*px + xy*py + xz*pz + xo, and rows y and z follow the same pattern;
     * the initial values form the identity.
     */
    float xx = 1.0F, xy, xz, xo;
    float yx, yy = 1.0F, yz, yo;
    float zx, zy, zz = 1.0F, zo;
    float xc, yc, zc; // visual center
    float hx, hy, hz, hh = 1.0F;

    /**
     * Resets the rows and offsets to identity but keeps the perspective center xc, yc, zc.
     */
    public void unit() {
        xo = 0;
        xx = 1.0F;
        xy = 0;
        xz = 0;

        yo = 0;
        yx = 0;
        yy = 1.0F;
        yz = 0;

        zo = 0;
        zx = 0;
        zy = 0;
        zz = 1.0F;
    }

    /**
     * Changes only the offsets, so the translation happens after whatever the rows already do.
     */
    public void shift(float x, float y, float z) {
        xo += x;
        yo += y;
        zo += z;
    }

    /**
     * Rotates the stored result about the x axis by d degrees, after the current transform; only
     * the y and z rows change. With d = 90, cos is about 0 and sin is 1, so new y = -old z and new
     * z = old y.
     */
    public void xrot(final double d) {
        final double radian = d * (pi / 180D);
        final float cos = (float) Math.cos(radian);
        final float sin = (float) Math.sin(radian);

        // Temporaries are needed because each row's update reads the other row's old values.
        float yoo = yo * cos - zo * sin;
        float yxx = yx * cos - zx * sin;
        float yyy = yy * cos - zy * sin;
        float yzz = yz * cos - zz * sin;

        float zoo = zo * cos + yo * sin;
        float zxx = zx * cos + yx * sin;
        float zyy = zy * cos + yy * sin;
        float zzz = zz * cos + yz * sin;

        yo = yoo;
        yx = yxx;
        yy = yyy;
        yz = yzz;

        zo = zoo;
        zx = zxx;
        zy = zyy;
        zz = zzz;
    }

    /**
     * Like xrot but about the z axis, mixing the x and y rows: new y = y*cos + x*sin, new x =
     * x*cos - y*sin.
     */
    void zrot(final double d) {
        final double radian = d * (pi / 180D);
        final float cos = (float) Math.cos(radian);
        final float sin = (float) Math.sin(radian);
        float yoo = yo * cos + xo * sin;
        float yxx = yx * cos + xx * sin;
        float yyy = yy * cos + xy * sin;
        float yzz = yz * cos + xz * sin;

        float xoo = xo * cos - yo * sin;
        float xxx = xx * cos - yx * sin;
        float xyy = xy * cos - yy * sin;
        float xzz = xz * cos - yz * sin;

        yo = yoo;
        yx = yxx;
        yy = yyy;
        yz = yzz;

        xo = xoo;
        xx = xxx;
        xy = xyy;
        xz = xzz;
    }

    public void benchmarkmirror() {
        xo = 0;
        xx = 0;
        xy = 1.0F;
        xz = 0;

        yo = 0;
        yx = -1.0F;
        yy = 0;
        yz = 0;

        zo = 0;
        zx = 0;
        zy = 0;
        zz = -1.0F;
    }

    /**
     * Overwrites the whole transform with diag(1, -1, -1) and zero offset, discarding earlier
     * steps.
     */
    public void mirror() {
        xo = 0;
        xx = 1.0F;
        xy = 0;
        xz = 0;

        yo = 0;
        yx = 0;
        yy = -1.0F;
        yz = 0;

        zo = 0;
        zx = 0;
        zy = 0;
        zz = -1.0F;
    }

    /**
     * Maps points through the rows, then pulls x and y toward (xc, yc) by z/(zc - z). For example,
     * xc = 100, zc = 1000 and x = 50, z = 100 give 50 - 50*100/900 ≈ 44.4, which rounds to 44.
     * Column 2 receives the rounded depth. If z equals zc, the float division gives infinity or
     * NaN, which Math.round turns into an int extreme or 0.
     */
    public void transform(final int screen[][], final float points[][], int count) {
        for (int k = 0; k < count; k++) {
            final float x = points[k][0] * xx + points[k][1] * xy + points[k][2] * xz + xo;
            final float y = points[k][0] * yx + points[k][1] * yy + points[k][2] * yz + yo;
            final float z = points[k][0] * zx + points[k][1] * zy + points[k][2] * zz + zo;

            screen[k][0] = Math.round(x - (xc - x) * z / (zc - z));
            screen[k][1] = Math.round(y - (yc - y) * z / (zc - z));
            screen[k][2] = Math.round(z);
        }
    }

    /**
     * Same projection with the arguments swapped, but it writes only x and y, so screen rows need
     * just two columns.
     */
    public void transform(final float points[][], final int screen[][], int count) {
        for (int k = 0; k < count; k++) {
            final float x = points[k][0] * xx + points[k][1] * xy + points[k][2] * xz + xo;
            final float y = points[k][0] * yx + points[k][1] * yy + points[k][2] * yz + yo;
            final float z = points[k][0] * zx + points[k][1] * zy + points[k][2] * zz + zo;

            screen[k][0] = Math.round(x - (xc - x) * z / (zc - z));
            screen[k][1] = Math.round(y - (yc - y) * z / (zc - z));
        }
    }

    /**
     * Rotation about the y axis, mixing the x and z rows: new x = x*cos + z*sin, new z = z*cos -
     * x*sin.
     */
    public void yrot(final double d) {
        final double radian = d * (pi / 180D);
        final float cos = (float) Math.cos(radian);
        final float sin = (float) Math.sin(radian);

        float xoo = xo * cos + zo * sin;
        float xxx = xx * cos + zx * sin;
        float xyy = xy * cos + zy * sin;
        float xzz = xz * cos + zz * sin;

        float zoo = zo * cos - xo * sin;
        float zxx = zx * cos - xx * sin;
        float zyy = zy * cos - xy * sin;
        float zzz = zz * cos - xz * sin;

        xo = xoo;
        xx = xxx;
        xy = xyy;
        xz = xzz;

        zo = zoo;
        zx = zxx;
        zy = zyy;
        zz = zzz;
    }

    /**
     * Replaces this with the argument applied after it, so result(p) = chartmatrix(this(p)): this
     * offset passes through the argument's rows and the argument's offset is added last.
     */
    public void mul(final chartMatrix chartmatrix) {
        final float _xx = xx * chartmatrix.xx + yx * chartmatrix.xy + zx * chartmatrix.xz;
        final float _xy = xy * chartmatrix.xx + yy * chartmatrix.xy + zy * chartmatrix.xz;
        final float _xz = xz * chartmatrix.xx + yz * chartmatrix.xy + zz * chartmatrix.xz;
        final float _xo = xo * chartmatrix.xx + yo * chartmatrix.xy + zo * chartmatrix.xz + chartmatrix.xo;

        final float _yx = xx * chartmatrix.yx + yx * chartmatrix.yy + zx * chartmatrix.yz;
        final float _yy = xy * chartmatrix.yx + yy * chartmatrix.yy + zy * chartmatrix.yz;
        final float _yz = xz * chartmatrix.yx + yz * chartmatrix.yy + zz * chartmatrix.yz;
        final float _yo = xo * chartmatrix.yx + yo * chartmatrix.yy + zo * chartmatrix.yz + chartmatrix.yo;

        final float _zx = xx * chartmatrix.zx + yx * chartmatrix.zy + zx * chartmatrix.zz;
        final float _zy = xy * chartmatrix.zx + yy * chartmatrix.zy + zy * chartmatrix.zz;
        final float _zz = xz * chartmatrix.zx + yz * chartmatrix.zy + zz * chartmatrix.zz;
        final float _zo = xo * chartmatrix.zx + yo * chartmatrix.zy + zo * chartmatrix.zz + chartmatrix.zo;

        xx = _xx;
        xy = _xy;
        xz = _xz;
        xo = _xo;

        yx = _yx;
        yy = _yy;
        yz = _yz;
        yo = _yo;

        zx = _zx;
        zy = _zy;
        zz = _zz;
        zo = _zo;
    }

    /**
     * Scales each output row together with its offset, so the scaling happens after the current
     * transform.
     */
    public void scale(final float x, final float y, final float z) {
        xx *= x;
        xy *= x;
        xz *= x;
        xo *= x;
        yx *= y;
        yy *= y;
        yz *= y;
        yo *= y;
        zx *= z;
        zy *= z;
        zz *= z;
        zo *= z;
    }

    public void setVisualEffect(float x, float y, float z) {
        xc = x;
        yc = y;
        zc = z;
    }
}
