/*
 * Builds banner pages for a ViewPager from ItemImage entries. Each page loads its image, shows a
 * video badge when the entry has a large-image value, and wires a click handler. When
 * playVideoDirectly is set and that value exists, a click forwards to the optional click listener
 * and then opens a Youku or YouTube player, chosen by the configured video host, with the value
 * stored in the image's tag. Otherwise a click only notifies the banner listener. Destroyed pages
 * are removed from the pager, followed by a gc request.
 */
package com.cyvetec.iloyalty.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.EnvironmentConfig;
import com.cyvetec.iloyalty.activity.detail.YouTubeActivity;
import com.cyvetec.iloyalty.activity.detail.YoukuActivity;
import com.cyvetec.iloyalty.api.ImageManager;
import com.cyvetec.iloyalty.helper.BundleFactory;
import com.cyvetec.iloyalty.pojo.ItemImage;
import com.cyvetec.iloyalty_cn.R;

import java.util.ArrayList;
import java.util.List;

public class HeadlinePagerAdapter extends PagerAdapter {
	
	private List<ItemImage> headlines = new ArrayList<>();
	private Context context;
	private View.OnClickListener clickListener;

	private OnBannerClickListener actionListener;

	private boolean playVideoDirectly;
	private boolean useBottomVideoLayout;

	public HeadlinePagerAdapter(Context context, List<ItemImage> headlines, boolean playVideoDirectly, boolean useBottomVideoLayout) {
		this.context = context;
		this.headlines = headlines;
		this.playVideoDirectly = playVideoDirectly;
		this.useBottomVideoLayout = useBottomVideoLayout;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setActionListener(OnBannerClickListener actionListener) {this.actionListener = actionListener;}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page object returned by instantiateItem is the inflated view itself, so identity
		// comparison is enough.
		return arg0 == ((View)arg1);
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
		// Requests a garbage collection on every page removal.
		System.gc();
	}

	@Override
	public int getCount() {
		return this.headlines.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added to the pager explicitly at index 0.
		View newPage = inflater.inflate(R.layout.headline_viewpager_layout, null);
		NetworkImageView headlineImage = (NetworkImageView) newPage.findViewById(R.id.headline_network_imageview);
		View videoImage = newPage.findViewById(R.id.video_image);
		TextView videoText = (TextView) newPage.findViewById(R.id.video_type_duration);
		View bottomVideoImage = newPage.findViewById(R.id.bottom_video_image);

		ImageManager.getInstance().loadImage(headlineImage, this.headlines.get(position).getImage());

		((ViewPager) container).addView(newPage, 0);

		// A non-empty large-image value marks the entry as a video: the badge appears at the
		// bottom or as an overlay depending on useBottomVideoLayout, and the small-image value is
		// shown as the badge text.
		if (!TextUtils.isEmpty(this.headlines.get(position).getLargeImage())) {
			if (this.useBottomVideoLayout) {
				bottomVideoImage.setVisibility(View.VISIBLE);
				videoImage.setVisibility(View.GONE);
			} else {
				bottomVideoImage.setVisibility(View.GONE);
				videoImage.setVisibility(View.VISIBLE);
			}

			videoText.setText(this.headlines.get(position).getSmallImage());
		} else {
			videoImage.setVisibility(View.GONE);
			bottomVideoImage.setVisibility(View.GONE);
		}

		View.OnClickListener onClickListener;
		if (playVideoDirectly && !TextUtils.isEmpty(this.headlines.get(position).getLargeImage())) {
			// The link travels on the view's tag, and the listener reads it back from v at click
			// time.
			headlineImage.setTag(this.headlines.get(position).getLargeImage());
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (HeadlinePagerAdapter.this.clickListener != null) {
						HeadlinePagerAdapter.this.clickListener.onClick(v);
					}
					//whether Youku or Youtube
					if (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPVIDEOHOST).equals("YOUKU")) {
						// context must be an Activity for this cast. A host value other than YOUKU
						// or YOUTUBE opens no player, although the click listener above has
						// already run.
						Intent intent = new Intent((Activity) context, YoukuActivity.class);
						intent.putExtras(BundleFactory.youkuLinkBundle((String) v.getTag()));
						context.startActivity(intent);
					} else if (AppState.getInstance().getConfigValues().get(EnvironmentConfig.ConfigKey.APPVIDEOHOST).equals("YOUTUBE")) {
						Intent intent = new Intent((Activity) context, YouTubeActivity.class);
						intent.putExtras(BundleFactory.youtubeLinkBundle((String) v.getTag()));
						context.startActivity(intent);
					}
				}
			};
		} else {
			onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (HeadlinePagerAdapter.this.actionListener != null) {
						HeadlinePagerAdapter.this.actionListener.onBannerClick();
					}
				}
			};
		}

		// Only the image is clickable, not the whole page.
		headlineImage.setOnClickListener(onClickListener);

		return newPage;
	}

	public interface OnBannerClickListener {
		void onBannerClick();
	}
}
