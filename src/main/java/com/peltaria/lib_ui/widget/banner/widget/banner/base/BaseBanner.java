package com.peltaria.lib_ui.widget.banner.widget.banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages made from a list of data items in a ViewPager, with a bar at the bottom for the
 * indicator, optionally turning pages by itself. Configure it, give it the data with
 * {@link #setSource(List)}, then call {@link #startScroll()}.
 *
 * @param <E> data item type
 * @param <T> the concrete banner, returned by the setters for chaining
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    private static final long PERIOD_MS = 5000;

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();
    protected final ViewPager mViewPager;
    protected final LinearLayout mLlBottomBar;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
            }
            mHandler.postDelayed(this, PERIOD_MS);
        }
    };
    private boolean mIsAutoScrollEnable = true;
    private boolean mIsBarShowWhenLast = true;
    private boolean mStarted;

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlBottomBar = new LinearLayout(context);
        mLlBottomBar.setGravity(Gravity.CENTER);
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mLlBottomBar, barParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
                updateBarVisibility(position);
            }
        });
    }

    /** The page view for the data item at this position. */
    public abstract View onCreateItemView(int position);

    /** The indicator view, placed in the bottom bar. */
    public abstract View onCreateIndicator();

    /** Marks the page at this position as current in the indicator. */
    public abstract void setCurrentIndicator(int position);

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    protected int dp2px(float dp) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }

    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<>() : new ArrayList<>(list);
        return self();
    }

    /** Padding of the bottom bar, in dp. */
    public T barPadding(float left, float top, float right, float bottom) {
        mLlBottomBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return self();
    }

    /** Whether the pages turn by themselves. */
    public T setAutoScrollEnable(boolean isAutoScrollEnable) {
        mIsAutoScrollEnable = isAutoScrollEnable;
        if (!isAutoScrollEnable) {
            mHandler.removeCallbacks(mScrollTask);
        }
        return self();
    }

    /** Whether the bottom bar stays visible on the last page. */
    public T setBarShowWhenLast(boolean isBarShowWhenLast) {
        mIsBarShowWhenLast = isBarShowWhenLast;
        return self();
    }

    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            mViewPager.setPageTransformer(true, transformerClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + transformerClass, e);
        }
        return self();
    }

    /**
     * Builds the pages and the indicator from the data and, when enabled, starts turning pages.
     */
    public void startScroll() {
        if (mDatas.isEmpty()) {
            return;
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View item = onCreateItemView(position);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mLlBottomBar.removeAllViews();
        mLlBottomBar.addView(onCreateIndicator());
        int current = mViewPager.getCurrentItem();
        setCurrentIndicator(current);
        updateBarVisibility(current);
        mStarted = true;
        scheduleScroll();
    }

    private void scheduleScroll() {
        mHandler.removeCallbacks(mScrollTask);
        if (mStarted && mIsAutoScrollEnable && mDatas.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mScrollTask, PERIOD_MS);
        }
    }

    private void updateBarVisibility(int position) {
        boolean last = position == mDatas.size() - 1;
        mLlBottomBar.setVisibility(last && !mIsBarShowWhenLast ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mScrollTask);
    }
}
