package com.galsadex.kuaile.util.pulldownscrollview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsadex.kuaile.R;

/**
 * The pull-down header (layout pull_down_header): an arrow that the container turns, a progress
 * wheel while refreshing, the tips and the last-update text.
 */
public class PullDownElasticImp implements IPullDownElastic {

	private View layout;
	private TextView arrow;
	private ProgressBar progressBar;
	private TextView tips;
	private TextView lastUpdate;

	public PullDownElasticImp(Context context) {
		layout = LayoutInflater.from(context).inflate(R.layout.pull_down_header, null);
		arrow = (TextView) layout.findViewById(R.id.pull_down_arrow);
		progressBar = (ProgressBar) layout.findViewById(R.id.pull_down_progress);
		tips = (TextView) layout.findViewById(R.id.pull_down_tips);
		lastUpdate = (TextView) layout.findViewById(R.id.pull_down_last_update);
		layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	}

	@Override
	public View getElasticLayout() {
		return layout;
	}

	@Override
	public void startAnimation(Animation animation) {
		arrow.startAnimation(animation);
	}

	@Override
	public void clearAnimation() {
		arrow.clearAnimation();
	}

	@Override
	public void setTips(String tips) {
		this.tips.setText(tips);
	}

	@Override
	public void setLastUpdateText(String updateTime) {
		lastUpdate.setText(updateTime);
	}

	@Override
	public void showArrow(int visibility) {
		arrow.setVisibility(visibility);
	}

	@Override
	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	@Override
	public void showLastUpdate(int visibility) {
		lastUpdate.setVisibility(visibility);
	}

	@Override
	public int getElasticHeight() {
		return layout.getMeasuredHeight();
	}

	@Override
	public void changeElasticState(int state, boolean isBack) {
		switch (state) {
		case RELEASE_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			setTips("松开刷新");
			break;
		case PULL_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			setTips("下拉刷新");
			break;
		case REFRESHING:
			showArrow(View.GONE);
			showProgressBar(View.VISIBLE);
			setTips("正在刷新...");
			break;
		case DONE:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			setTips("下拉刷新");
			break;
		}
	}
}
