// Stand-in for PreferenceDividerDecoration of net.xpece.android support-preference, which the
// registry does not serve; only the members SettingsFragment calls.
package net.xpece.android.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class PreferenceDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private boolean mDrawBetweenItems = true;
    private int mPadding;

    public PreferenceDividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public PreferenceDividerDecoration drawBetweenItems(boolean drawBetweenItems) {
        mDrawBetweenItems = drawBetweenItems;
        return this;
    }

    /** Inset of the divider from both sides. */
    public PreferenceDividerDecoration paddingDp(Context context, float paddingDp) {
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp,
                context.getResources().getDisplayMetrics());
        return this;
    }

    private boolean drawsBelow(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return mDivider != null && mDrawBetweenItems && position != RecyclerView.NO_POSITION
                && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawsBelow(view, parent)) {
            outRect.bottom = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (drawsBelow(child, parent)) {
                int top = child.getBottom() + (int) child.getTranslationY();
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
        }
    }
}
