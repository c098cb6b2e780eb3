/*
 * Paints a filled circle behind its first child. When that child is a TextView, onMeasure makes
 * the view a square sized to the child's diagonal and centres the child, so the text fits inside
 * the circle. onDraw works out the circle's centre and radius on its first pass, caches them in
 * _pos, _posx and rad, and then draws in paintColor on every pass. If _pos is set to anything but
 * -1 before the first draw, that computation is skipped and rad stays 0.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;

public class ADDCircularView extends LinearLayout {
    int _pos = -1;
    int _posx = -1;
    int rad = 0;

    int [] location = new int[]{0,0};

    private int paintColor = ADDConstants.COLOR.GRID_MENU_BG;
    RelativeLayout.LayoutParams params = null;

    public ADDCircularView(Context context) {
        super(context);
    }

    /**
     * Only the XML-inflation constructor sets a green background.
     */
    public ADDCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GREEN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View v = getChildAt(0);

        if(v == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if(!(v instanceof TextView))
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }



        v.measure(widthMeasureSpec, heightMeasureSpec);

        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();


        // Half-diagonal from integer halves: width 100, height 40 gives sqrt(50²+20²) ≈ 53.85, so
        // size = 106.
        double r = Math.sqrt(Math.pow(height/2,2)+Math.pow(width/2,2));


        int size = 2 * (int)r ;

        setMeasuredDimension(size, size);

        // LinearLayout's own measure with these exact specs replaces the dimension set above, so
        // the final square is size+2, which is 108 in the example.
        int mSpecWidth = MeasureSpec.makeMeasureSpec(size+2, MeasureSpec.EXACTLY);
        int mSpecHeight = MeasureSpec.makeMeasureSpec(size+2, MeasureSpec.EXACTLY);
        setGravity(Gravity.CENTER);

        super.onMeasure(mSpecWidth, mSpecHeight);
    }

    Paint mPaint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        //Compute the circle's centre and radius once from the first child
        if(_pos == -1)
        {
            _pos = 0;
            View v = getChildAt(0);
            if(v != null) {
                _pos += v.getTop();
                double y = v.getMeasuredHeight()*0.5;
                rad = (int)y;
                // For a ViewGroup child, the circle is centred at the child's top plus half its
                // height, with a radius 5 px larger than half the height.
                if (v instanceof ViewGroup) {
                    View child2 = ((ViewGroup) v).getChildAt(0);
                    _pos += rad;
                    rad += 5;
                }
                else if(v instanceof TextView)
                {
                    int width = v.getMeasuredWidth();
                    int height = v.getMeasuredHeight();
                    rad = (int) (Math.sqrt(Math.pow(height / 2, 2) + Math.pow(width / 2, 2)));

                    // For a TextView child, the circle is centred vertically and shifted so it
                    // touches the right edge, with a radius of half the diagonal.
                    _pos = getMeasuredHeight()/2;
                    _posx = getMeasuredWidth() - rad;
                }
                else {
                    _pos += v.getTop() + rad;
                    rad += 5;
                }
            }
        }

        mPaint.reset();
        mPaint.setAlpha(0xFF);
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getPaintColor());
        // _posx is set only in the TextView case; otherwise the circle is centred horizontally.
        canvas.drawCircle(_posx == -1? getWidth()/2 : _posx, _pos, rad, mPaint);

        mPaint.setAntiAlias(false);
    }

    void setPos(int pos) {
        _pos = pos;

    }

    int getPos() {
        return _pos;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }
}
