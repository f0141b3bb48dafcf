/*
 * RelativeLayout that, after drawing its background and children, fills a red shape over them. The
 * shape is built from two path contours: one along the top and right edges, and one half-circle of
 * radius 60 on the right edge.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundedShapeRelativeLayout extends RelativeLayout{


    public RoundedShapeRelativeLayout(Context context) {
        super(context);
    }

    public RoundedShapeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedShapeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
    /**
     * Overriding draw and calling super first places the red shape on top of the children.
     */
    public  void draw(Canvas canvas)
    {

        super.draw(canvas);
        Paint p=new Paint();
        p.setColor(Color.RED);
        // For a measured size of 220 by 120, width is 200 and height is 100.
        int height=this.getMeasuredHeight()-20;
        int width=this.getMeasuredWidth()-20;
        Path path = new Path();
        path.moveTo(0, 0); // Top left

        path.lineTo(width -2,0);

        path.lineTo(width-2,height/2-2);

        RectF r = new RectF();
        int radius=60;
        r.set(width-2 -radius, height / 2 - radius, width-2  + radius, height / 2 + radius);
        // With those numbers the arc centre is (198, 50). addArc starts a new contour at (198,
        // -10) and sweeps counterclockwise through (138, 50) to (198, 110). The fill closes the
        // first contour, (0,0) to (198,0) to (198,48), separately.
        path.addArc(r, -90, -180);

        // Continues the arc's contour from the arc's bottom point to (0, height-2), then back to
        // the origin.
        path.lineTo(0,height-2);

        path.lineTo(0,0);
        canvas.drawPath(path , p);

    }
}
