package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The content of a settings page's ScrollView: widgets are placed in it at pixel positions, and it
 * grows below its given height to hold the lowest of them, so the ScrollView can scroll to it.
 */
public class ScrollContentLayout extends AbsoluteLayout {
    public ScrollContentLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int given = getLayoutParams() == null ? 0 : getLayoutParams().height;
        setMeasuredDimension(getMeasuredWidth(), Math.max(given, getMeasuredHeight()));
    }
}
