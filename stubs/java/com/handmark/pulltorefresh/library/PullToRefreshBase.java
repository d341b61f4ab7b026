// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library): a view
// that wraps a scrolling view; pulled down at its top or up at its end, it shows a header or footer and
// calls OnRefreshListener.onRefresh until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The labels of header and footer together. */
	public class LoadingLayoutProxy {
		/**
		 * Replaces each whole label with the loading text plus this one, whereas the library sets
		 * only a separate last-updated line beneath the main label.
		 */
		public void setLastUpdatedLabel(CharSequence label) {
			header.setText("正在加载...\n" + label);
			footer.setText("正在加载...\n" + label);
		}
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private OnRefreshListener<T> listener;
	private float startY;
	/** 1 pulling the header down, -1 pulling the footer up, 0 neither. */
	private int pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = label(context, "下拉刷新");
		footer = label(context, "上拉加载更多");
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context, String text) {
		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setPadding(0, 20, 0, 20);
		v.setText(text);
		v.setVisibility(GONE);
		return v;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The wrapped view is scrolled to its start. */
	protected abstract boolean isReadyForPullStart();

	/** The wrapped view is scrolled to its end. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	/** The refresh under way was started by pulling the header. */
	public final boolean isHeaderShown() {
		return header.getVisibility() == VISIBLE;
	}

	public final void onRefreshComplete() {
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private boolean isRefreshing() {
		return header.getVisibility() == VISIBLE || footer.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isRefreshing()) {
			float dy = ev.getY() - startY;
			// Here both ends can always start a pull, whatever ptrMode says; the library allows
			// only the ends its mode permits, by default just the start.
			if (dy > touchSlop && isReadyForPullStart()) {
				pulling = 1;
			} else if (dy < -touchSlop && isReadyForPullEnd()) {
				pulling = -1;
			}
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			return !isRefreshing();
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0 && !isRefreshing()) {
				float dy = ev.getY() - startY;
				pulling = dy > touchSlop && isReadyForPullStart() ? 1 : dy < -touchSlop && isReadyForPullEnd() ? -1 : 0;
			}
			return pulling != 0;
		case MotionEvent.ACTION_UP:
			// A refresh starts once the finger has moved more than four touch slops, whereas the
			// library starts it when the pull passes the header's height.
			if (pulling != 0 && Math.abs(ev.getY() - startY) > 4 * touchSlop) {
				(pulling > 0 ? header : footer).setVisibility(VISIBLE);
				if (listener != null) {
					listener.onRefresh(this);
				}
			}
			pulling = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
			return true;
		default:
			return pulling != 0;
		}
	}
}
