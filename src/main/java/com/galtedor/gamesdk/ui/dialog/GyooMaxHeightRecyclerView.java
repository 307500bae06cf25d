/*
 * A RecyclerView whose height never exceeds 260dp. Each of the three constructors calls init,
 * which converts that size to pixels once; onMeasure then applies it as an upper limit, so shorter
 * content can still wrap.
 */
package com.galtedor.gamesdk.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaria.gamesdk.util.DensityUtil;

public class GyooMaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    private void init(Context context, AttributeSet attrs)
    {
        // 固定最大高度 260dp
        maxHeight = DensityUtil.dip2px(context, 260.0F);
    }

    public GyooMaxHeightRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public GyooMaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GyooMaxHeightRecyclerView(Context context, AttributeSet attrs
            , int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 重写高度设置
        if (maxHeight > 0)
        {
            // The parent's own height spec is replaced entirely, so even an EXACTLY or UNSPECIFIED
            // spec from the layout becomes "at most 260dp".
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
