/*
 * Builds the rows of a detail screen for a ListView. row() turns each object in the list into a
 * row holder, and getItemViewType maps the holder's class to a number from 1 to 10. getView uses
 * that number to inflate the matching layout on first use, and then calls the matching bind method
 * on every call. Binding reads localized labels through LocaleHelper, font size from
 * UserPreferences and images through the shared ImageLoader, and user actions go out through
 * DetailActionListener. Two pieces of state outlive a single bind: the cached slideshow holder,
 * which records the current slide, and the list of inflated slideshow pagers, which release()
 * stops and detaches.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.cyvetec.iloyalty.AppState;
import com.cyvetec.iloyalty.data.query.UserLogDao;
import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.helper.UserPreferences;
import com.cyvetec.iloyalty.pojo.ArticleItem;
import com.cyvetec.iloyalty.pojo.Category;
import com.cyvetec.iloyalty.pojo.CategoryBarItem;
import com.cyvetec.iloyalty.pojo.CategoryObject;
import com.cyvetec.iloyalty.pojo.CategoryRowItem;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemDescription;
import com.cyvetec.iloyalty.pojo.ContentItemGift;
import com.cyvetec.iloyalty.pojo.ContentItemProduct;
import com.cyvetec.iloyalty.pojo.ContentItemPromotion;
import com.cyvetec.iloyalty.pojo.ContentRelatedSection;
import com.cyvetec.iloyalty.pojo.LanguageObject;
import com.cyvetec.iloyalty.pojo.PointArticleItem;
import com.cyvetec.iloyalty.pojo.PointPanelItem;
import com.cyvetec.iloyalty.pojo.PromotionDateItem;
import com.cyvetec.iloyalty.pojo.SlideshowItem;
import com.cyvetec.iloyalty.pojo.TitleItem;
import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty.util.ScreenUtils;
import com.cyvetec.iloyalty.util.ViewUtils;
import com.cyvetec.iloyalty_cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter for a list of mixed rows. Each row's runtime class (the holder getItem makes of the item)
 * picks its row type, and the same type number chooses both the layout to inflate and the bind
 * method. An Integer item equal to 10 stands for the top margin row. Any other item maps to
 * BaseAdapter's type 0, for which no layout is inflated.
 */
public class DetailPageAdapter extends BaseAdapter {

	/**
	 * Value of the switch row item. LEFT or RIGHT marks which of the two tabs is highlighted.
	 * NO_LEFT highlights the left tab, hides the right one and binds no click listeners.
	 */
	public enum ToggleState {
		NO_LEFT,LEFT, RIGHT
	};

	/**
	 * Receives every user action from the rows. Each redeem, check status, pickup store and
	 * participate click calls onActionStart first and then its own callback. Tab, category and
	 * shop online clicks call only their own method.
	 */
	public interface DetailActionListener {
		public void onLeftTabSelected();

		/**
		 * Called from the first category span with the category id read from the text view's tag.
		 */
		public void onMainContentClick(int contentId);
		
		/**
		 * Called from the second category span with the category id first and the subcategory id
		 * second.
		 */
		public void onSubContentClick(int secondLvContentId, int contentId);

		public void onRightTabSelected();

		public void onRedeemClick();
		
		public void onCheckStatusClick();
		
		public void onSelectPickupStoreClick();
		
		public void onParticipateClick();
		
		public void onShopOnlineClick();
		
		public void onActionStart();
	}

	private Context context;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list are read on the next
	 * getCount or getView.
	 */
	private List<Object> items;
	/**
	 * Pixel height of the slideshow area, scaled from a 320 by 206 ratio to the device width.
	 */
	private float viewPagerHeight;
	private int rowBackgroundRes;
	/**
	 * Localized labels fetched once in the constructor; each holds English, Zh and Sc messages
	 * that LocaleHelper chooses from at bind time.
	 */
	private LanguageObject productCustomFieldTitle;
	private LanguageObject promotionGiftPointRequired;
	private LanguageObject promotionRedeem;
	private LanguageObject promotionRedeemed;
	private LanguageObject promotionAvailableSoon;
	/**
	 * Set to null by release(). Click handlers read this field when the click happens, not when
	 * they were bound.
	 */
	private DetailActionListener listener;
	private DecimalFormat pointFormat;
	/**
	 * When true, bindTitleRow loads no image and leaves the thumbnail's visibility as it was.
	 */
	private boolean imagesDisabled = false;
	private SimpleDateFormat dateFormat;
	private ImageLoader imageLoader;
	/**
	 * Holds each slideshow pager that getView inflates. It grows by one per inflated slideshow
	 * view, not per bind, so clearViewPagers can stop them all.
	 */
	private List<ViewPager> viewPagers = new ArrayList<ViewPager>();
	/**
	 * Created for the first ContentItem that row() sees and returned for it afterwards, so the
	 * slide position stored in it outlives view recycling.
	 */
	private SlideshowItem slideshow;

	public DetailPageAdapter(Context context, List<Object> items,
			DetailActionListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		// For example, a device width of 1080 gives 1080 / 320 * 206 = 695.25, which the slideshow
		// layout later truncates to 695.
		viewPagerHeight = ScreenUtils.getDeviceWidth(context) / 320f * 206f;
		// Each label is read from AppState's key map once, so a value put into that map later is
		// not seen by this adapter.
		productCustomFieldTitle = AppState.getInstance()
				.getItemsByKey().get("product_custom_field_title");

		promotionGiftPointRequired = AppState.getInstance()
				.getItemsByKey().get("promotion_gift_point_required");
		promotionRedeem = AppState.getInstance()
				.getItemsByKey().get("promotion_redeem");
		promotionRedeemed = AppState.getInstance()
				.getItemsByKey().get("promotion_redeemed");
		promotionAvailableSoon = AppState.getInstance()
				.getItemsByKey().get("promotion_available_soon");
		// Groups the integer part and keeps up to three fraction digits, dropping trailing zeros.
		// For example, 12345.5 prints as 12,345.5 in a locale that uses comma grouping and a dot.
		pointFormat = new DecimalFormat("###,###.###");
		// Day, month and four-digit year joined by hyphens, in the default locale and time zone.
		dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Drops the listener, stops auto-scroll and detaches the adapter from every slideshow pager
	 * this adapter inflated.
	 */
	public void release(){
		listener = null;
		// Stops the auto-scroll of every pager collected in getView, then empties that list.
		clearViewPagers();
	}

	public void setRowBackground(int rowBackgroundRes) {
		// Only bindTopMargin reads this value, so rows already on screen change only when they are
		// bound again.
		this.rowBackgroundRes = rowBackgroundRes;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Converts the object on every call. Only the slideshow holder is the same object between
		// calls, so state set on any other returned holder is lost at the next call.
		return row(items.get(position));
	}

	/**
	 * DetailFragment lists its own objects; each is shown as the row holder of its kind.
	 * ContentItem's subclasses are checked before it. The content item keeps one slideshow row, so
	 * its current slide survives a rebind; the other rows are built anew on each call, so they show
	 * what the fragment has changed in its objects since.
	 */
	private Object row(Object item) {
		// The boolean new flag becomes 1 or 0 in ArticleItem's flag, and bindArticleRow shows the
		// flag only when it is above 0.
		if (item instanceof ContentRelatedSection) {
			ContentRelatedSection related = (ContentRelatedSection) item;
			return new ArticleItem(related.getThumbnail(), related.getTitleEn(), related.getTitleZh(), related.getTitleSc(),
					related.getVideoLinkEn(), related.getVideoLinkZh(), related.getVideoLinkSc(),
					related.getVideoDuration(), related.isNew() ? 1 : 0);
		}
		if (item instanceof ContentItemProduct) {
			ContentItemProduct product = (ContentItemProduct) item;
			// Product fields go in the order benefit, size, ingredient, how to use and custom,
			// each as En, Zh and Sc.
			return new PointArticleItem(product.getBenefitEn(), product.getBenefitZh(), product.getBenefitSc(),
					product.getSizeEn(), product.getSizeZh(), product.getSizeSc(),
					product.getIngredientEn(), product.getIngredientZh(), product.getIngredientSc(),
					product.getHowToUseEn(), product.getHowToUseZh(), product.getHowToUseSc(),
					product.getCustomEn(), product.getCustomZh(), product.getCustomSc());
		}
		if (item instanceof ContentItemGift) {
			ContentItemGift gift = (ContentItemGift) item;
			// Points needed, balance and expiry date feed the left, center and right columns of
			// the point panel.
			return new PointPanelItem(gift.getPointNeed(), gift.getGiftPointsBalance(), gift.getPointsExpiryDate());
		}
		if (item instanceof ContentItem) {
			ContentItem content = (ContentItem) item;
			if (slideshow == null) {
				slideshow = new SlideshowItem(content.getTitleEn(), content.getTitleZh(), content.getTitleSc(),
						content.getImageList(), content.getSectionId(), content.getCategoryId(), content.getItemId());
			}
			return slideshow;
		}
		if (item instanceof ContentItemPromotion) {
			// The publish window is the promotion's period and the promotion's own dates are its
			// redeem window. A lucky draw is joined, not redeemed.
			ContentItemPromotion promotion = (ContentItemPromotion) item;
			return new PromotionDateItem(promotion.getPublishStartDate(), promotion.getPublishEndDate(),
					promotion.getPromotionStartDate(), promotion.getPromotionEndDate(), null,
					promotion.getCouponSerialNumber(), promotion.getCouponStatusCode(), promotion.getDeliveryNo(),
					promotion.getPickupGroupId(), promotion.isLuckyDraw(), promotion.isParticipate());
		}
		// Both the top and the sub category are read without a null check, so every CategoryObject
		// here must carry both.
		if (item instanceof CategoryObject) {
			ContentCategory top = ((CategoryObject) item).getContentCategory();
			ContentCategory mid = ((CategoryObject) item).getSubContentCategory();
			return new CategoryRowItem(new Category(top.getContentId(), top.getTitleEn(), top.getTitleZh(), top.getTitleSc()),
					new Category(mid.getContentId(), mid.getTitleEn(), mid.getTitleZh(), mid.getTitleSc()),
					((CategoryObject) item).getStoreItemId());
		}
		if (item instanceof ContentItemDescription) {
			ContentItemDescription description = (ContentItemDescription) item;
			return new TitleItem(description.getDescriptionEn(), description.getDescriptionZh(),
					description.getDescriptionSc(), description.getImage());
		}
		// ToggleState, CategoryBarItem, Integer and any other object pass through unchanged, so
		// getItemViewType and the bind methods test those objects directly.
		return item;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, and BaseAdapter's hasStableIds is left at its default.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each test calls getItem again, so one lookup can run row() up to eleven times, building
		// a new holder each time except for the slideshow.
		if (getItem(position) instanceof ArticleItem)
			return 8;
		if (getItem(position) instanceof PointArticleItem)
			return 7;
		if (getItem(position) instanceof TitleItem)
			return 5;
		if (getItem(position) instanceof PointPanelItem)
			return 2;
		if (getItem(position) instanceof PromotionDateItem)
			return 3;
		if (getItem(position) instanceof SlideshowItem)
			return 1;
		if (getItem(position) instanceof CategoryRowItem)
			return 6;
		if (getItem(position) instanceof ToggleState)
			return 4;
		if (getItem(position) instanceof CategoryBarItem)
			return 9;
		// an Integer item of value 10 stands for the top margin row
		if (getItem(position) instanceof Integer && (Integer) getItem(position) == 10)
			return 10;
		return super.getItemViewType(position);
	}

	/**
	 * One holder class serves every row type. getView fills only the fields that its type's layout
	 * has, and the rest stay null. ListView reuses a view only for a row of the same type, so each
	 * bind method finds the fields it needs.
	 */
	private class ViewHolder {
		// common
		private TextView titleText;

		// section 2: point panel
		private TextView pointLeftTopic;
		private TextView pointLeftContent;
		private TextView pointCenterTopic;
		private TextView pointCenterContent;
		private TextView pointRightTopic;
		private TextView pointRightContent;

		// section 3: date section
		private TextView startDateText;
		private TextView endDateText;
		private TextView redeemText;
		private LinearLayout couponLayout;
		private TextView couponNoText;
		private TextView promotionPeriodText;

		// section 4: go to and from main page
		private TextView leftButton;
		private TextView rightButton;

		// section 1: slide show
		private View scrollViewPagerLayout;
		private AutoScrollViewPager autoScrollViewPager;
		private CirclePageIndicator pageIndicator;

		// section Title
		private ImageView thumbnail;
		
		// section Article
		private ImageView flag;
		
		// section Category
		private TextView fullSectionText;
		private Button shopOnlineButton;
		
		// section Point article
		private TextView benefitPointText;
		private TextView benefitArticleText;
		private TextView sizePointText;
		private TextView sizeArticleText;
		private TextView ingredientPointText;
		private TextView ingredientArticleText;
		private TextView howToUsePointText;
		private TextView howToUseArticleText;
		private TextView customPointText;
		private TextView customArticleText;
		private View benefitRow;
		private View sizeRow;
		private View ingredientRow;
		private View howToUseRow;
		private View customRow;
		
		// section Article
		TextView durationText;
		View videoImageLayout;
		
		//Category Bar
		private TextView categoryBarTopic;
		
		//Top Margin
		private View topMarginLayout;
	}

	/*
	 * Section 4 : Go to link in main page and back to product detail page (from
	 * main page)
	 */
	private void bindToggleListeners(final ViewHolder holder) {
		// bind the functionality of two buttons

		holder.leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Colors change before the callback runs, so the highlight moves at once whatever
				// the listener does next.
				holder.leftButton.setTextColor(context.getResources().getColor(
						R.color.general_blue_color));
				holder.rightButton.setTextColor(context.getResources()
						.getColor(R.color.black));
				listener.onLeftTabSelected();
			}
		});
		holder.rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left button: the right tab turns blue, the left turns black, and
				// then the listener is told.
				holder.leftButton.setTextColor(context.getResources().getColor(
						R.color.black));
				holder.rightButton.setTextColor(context.getResources()
						.getColor(R.color.general_blue_color));

				listener.onRightTabSelected();
			}
		});
	}

	/**
	 * A fresh HeadlinePagerAdapter is built on every bind. The slide index lives in the cached
	 * SlideshowItem rather than in the view, so a rebuilt pager reopens on the page last shown.
	 */
	private void bindSlideshowRow(final ViewHolder holder, int position) {
		final SlideshowItem item = (SlideshowItem) getItem(position);

		holder.titleText.setText(LocaleHelper.getInstance().localize(
				item.getTitleEn(), item.getTitleTc(), item.getTitleSc()));

		if (!item.getSlides().isEmpty()) {
			HeadlinePagerAdapter pagerAdapter = new HeadlinePagerAdapter(
					context, item.getSlides(), true, false);
			// A slide click is only logged here, with the section, category and content ids and
			// the English title in brackets.
			pagerAdapter.setClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserLogDao.getInstance().logClick("CLICK",
							item.getSectionId(), item.getCategoryId(), item.getContentId(),
							String.format("Detail Page Video Play Click [%s]",
									item.getTitleEn()));
				}
			});
			holder.autoScrollViewPager.setAdapter(pagerAdapter);
			// The slide is restored before the page listener is attached, so this call does not
			// write the same value back into the item.
			holder.autoScrollViewPager.setCurrentItem(item.getCurrentSlide());
			holder.autoScrollViewPager
					.setOnPageChangeListener(new OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int position) {
							// Stores each newly selected page in the shared SlideshowItem, which
							// the next bind reads through getCurrentSlide.
							item.setCurrentSlide(position);
						}
					});
			// Pages turn every 5000 ms, and the scroll animation is stretched by a factor of 5.
			holder.autoScrollViewPager.setInterval(5000);
			holder.autoScrollViewPager.setScrollDurationFactor(5);

			holder.autoScrollViewPager.startAutoScroll();
			// The circle indicator is attached only when there are at least two slides.
			if (item.getSlides().size() > 1) {
				holder.pageIndicator.setViewPager(holder.autoScrollViewPager);
			}
		} else {
			// With an empty slide list the whole pager area is hidden.
			holder.scrollViewPagerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Null entries are skipped. Each pager stops auto-scrolling before its adapter is removed, and
	 * the list is emptied so it no longer holds the views.
	 */
	private void clearViewPagers() {
		for (ViewPager v : viewPagers) {
			if (v != null) {
				if (v instanceof AutoScrollViewPager)
					((AutoScrollViewPager) v).stopAutoScroll();
				v.setAdapter(null);
			}
		}
		viewPagers.clear();
	}

	/*
	 * Section 2 : Point panel (from common)
	 */
	private void bindPointPanelRow(final ViewHolder holder, int position) {
		PointPanelItem item = (PointPanelItem) getItem(position);

		holder.pointLeftTopic.setText(LocaleHelper.getInstance().localize(
				promotionGiftPointRequired.getMessageEn(),
				promotionGiftPointRequired.getMessageZh(),
				promotionGiftPointRequired.getMessageSc()));
		// Required points are rounded to a whole number without grouping; for example, 1499.6
		// shows as 1500. The balance below uses pointFormat with grouping instead.
		holder.pointLeftContent.setText("" + Math.round(item.getPointsRequired()));

		holder.pointCenterTopic
				.setText(R.string.promotion_gift_point_balance);
		holder.pointCenterContent.setText(pointFormat.format(item.getPointBalance()));
		holder.pointRightTopic
				.setText(R.string.promotion_gift_point_expiry_date);
		// With no expiry date the right column keeps whatever text it already had.
		if (item.getPointExpiryDate() != null) {
			holder.pointRightContent
					.setText(dateFormat.format(item.getPointExpiryDate()));
		}
	}

	/*
	 * Section 3 : Date section
	 * 
	 * 1.display the promotion date 2.display the redeem or participate button
	 * depending on the status
	 */
	private void bindDateRow(final ViewHolder holder, int position) {
		PromotionDateItem item = (PromotionDateItem) getItem(position);

		// promotion period
		if (item.getRedeemStartDate() != null && item.getRedeemEndDate() != null) {
			holder.startDateText.setText(dateFormat.format(item.getRedeemStartDate()) + " ");
			holder.endDateText
					.setText(" " + dateFormat.format(item.getRedeemEndDate()));
		} else if (item.getPromotionStartDate() != null && item.getPromotionEndDate() != null) {
			holder.startDateText.setText(dateFormat.format(item.getPromotionStartDate()) + " ");
			holder.endDateText
					.setText(" " + dateFormat.format(item.getPromotionEndDate()));
		}
		if(!TextUtils.isEmpty(item.getPromotionPeriod())){
			holder.redeemText.setVisibility(View.VISIBLE);
		}else{
			holder.redeemText.setVisibility(View.GONE);
		}
		
		// A non-empty coupon number shows the coupon block; otherwise the block is hidden, which
		// also resets a recycled view.
		if(!TextUtils.isEmpty(item.getCouponNo())){
			holder.couponLayout.setVisibility(View.VISIBLE);
			holder.couponNoText.setText(item.getCouponNo());
			
		}else{
			holder.couponLayout.setVisibility(View.GONE);
		}
		
		// redeem button in promotion
		holder.redeemText.setVisibility(View.GONE);

		Date currentDate = new Date();

		// today at midnight
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		currentDate = cal.getTime();

		Logger.logWithTag(this.getClass().getSimpleName(),
				"CouponStatusCode:" + item.getCouponStatusCode());
		Logger.logWithTag(
				this.getClass().getSimpleName(),
				"DeliveryNo:"
						+ (item.getDeliveryNo() == null ? "null" : item.getDeliveryNo()));

		//Available soon code
		if (item.getRedeemStartDate() != null && item.getRedeemEndDate() != null
				&& item.getPromotionStartDate() != null && item.getPromotionEndDate() != null) {
			// Shows available soon when redeeming opens after the promotion starts and today lies
			// between the two. For example, with the promotion starting on day 1, redeeming on day
			// 5 and today day 3, 3 >= 1 and 3 < 5, so this branch runs and returns, skipping every
			// later status and participation check.
			if (item.getRedeemStartDate().compareTo(item.getPromotionStartDate()) > 0
					&& currentDate.compareTo(item.getPromotionStartDate()) >= 0 && 
					currentDate.compareTo(item.getRedeemStartDate()) < 0) {
				holder.redeemText.setText(LocaleHelper.getInstance().localize(
						promotionAvailableSoon.getMessageEn(),
						promotionAvailableSoon.getMessageZh(),
						promotionAvailableSoon.getMessageSc()));
				holder.redeemText.setBackgroundResource(R.drawable.template_btn_coming_soon);
				holder.redeemText.setTextColor(context.getResources().getColor(
						R.color.general_darkblue_color));
				
				holder.redeemText.setVisibility(View.VISIBLE);
				return;
			}
			
			// Check expire date
			if (currentDate.compareTo(item.getRedeemEndDate()) > 0) {
				Logger.log("anyone in here before before??");
				holder.redeemText.setVisibility(View.GONE);
			}else if ("20".equals(item.getCouponStatusCode()) ||
					("10".equals(item.getCouponStatusCode()) && currentDate.compareTo(item.getRedeemStartDate()) >= 0
					&& currentDate.compareTo(item.getRedeemEndDate()) <= 0)) {
				Logger.log("anyone in here before?? ");
				// Inside this branch the status is not null, because one of the equals tests above
				// matched it, so calling equals on it cannot throw.
				if(item.getCouponStatusCode().equals("10")){
					holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeem);
					holder.redeemText.setText(LocaleHelper.getInstance()
							.localize(promotionRedeem.getMessageEn(),
									promotionRedeem.getMessageZh(),
									promotionRedeem.getMessageSc()));
					holder.redeemText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onActionStart();
							listener.onRedeemClick();
						}
					});
				}else if(item.getCouponStatusCode().equals("90")){
					holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeemed);
					
					holder.redeemText.setText(ViewUtils.getLocalizedText("button_promotion_redeemed"));
					holder.redeemText.setOnClickListener(null);
				}else{
					// With status "20": a pickup store of null or 0 leads to redeem, a non-empty
					// delivery number leads to check status, and anything else leads to choosing a
					// pickup store. The first test wins, so a missing pickup store shows redeem
					// even when a delivery number exists.
					if (item.getCouponStatusCode().equals("20") && ((item.getPickupStoreId() == null || item.getPickupStoreId() == 0))) {
						holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeem);
						
						holder.redeemText.setText(LocaleHelper.getInstance().localize(
								promotionRedeem.getMessageEn(),
								promotionRedeem.getMessageZh(),
								promotionRedeem.getMessageSc()));
						holder.redeemText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								listener.onActionStart();
								listener.onRedeemClick();
							}
						});
					} else if (item.getCouponStatusCode().equals("20") && (item.getDeliveryNo() != null && !item.getDeliveryNo().equals(""))) {
						holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeem);
						holder.redeemText.setText(ViewUtils.getLocalizedText("button_promotion_check_status"));
						holder.redeemText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								listener.onActionStart();
								listener.onCheckStatusClick();
							}
						});
					} else {
						holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeem);
						holder.redeemText.setText(ViewUtils.getLocalizedText("button_promotion_select_pickup_store"));
						holder.redeemText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								listener.onActionStart();
								listener.onSelectPickupStoreClick();
							}
						});
					}
				}
							
				// Each button from this branch gets white text and becomes visible. A participated
				// item keeps its text but takes the redeemed background and loses its click
				// handler.
				holder.redeemText.setTextColor(context.getResources().getColor(R.color.white));
				
				holder.redeemText.setVisibility(View.VISIBLE);
				
				if(item.isParticipated()){
					holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeemed);
					holder.redeemText.setOnClickListener(null);
				}
			}
		}

		// These checks run whether or not the date block matched. "30" hides the button, and "90"
		// shows the redeemed label, replacing what was set above. A participation item can still
		// show the button again below.
		if(item.getCouponStatusCode()!=null){
			if(item.getCouponStatusCode().equals("30")){
				holder.redeemText.setVisibility(View.GONE);
			}
			if(item.getCouponStatusCode().equals("90")){
				holder.redeemText.setText(LocaleHelper.getInstance().localize(
						promotionRedeemed.getMessageEn(),
						promotionRedeemed.getMessageZh(),
						promotionRedeemed.getMessageSc()));
				
				holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeemed);
				holder.redeemText.setTextColor(context.getResources().getColor(R.color.white));
				
				holder.redeemText.setVisibility(View.VISIBLE);
			}
		}
		
		// participate button
		if (item.isParticipation()) {
			Logger.logWithTag(this.getClass().getSimpleName(),
					"isParticipate:" + item.isParticipated());
			holder.redeemText.setVisibility(View.VISIBLE);
			holder.redeemText.setTextColor(context.getResources().getColor(
					R.color.white));
			// A joined item shows the joined label on the redeemed background.
			if (item.isParticipated()) {
				holder.redeemText.setText(ViewUtils
						.getLocalizedText("button_participate_joined"));
				
				holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeemed);
			} else {
				holder.redeemText.setText(ViewUtils
						.getLocalizedText("button_participate"));
				holder.redeemText.setBackgroundResource(R.drawable.template_btn_redeem);
				holder.redeemText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onActionStart();
						listener.onParticipateClick();
					}
				});
			}
		}
	}

	private void bindSwitchRow(final ViewHolder holder, int position) {
		// bind the text
		holder.leftButton.setText(R.string.content_details);
		holder.rightButton.setText(R.string.content_related);

		// Compared by identity, which works because row() passes ToggleState values through
		// unchanged.
		if (getItem(position) == ToggleState.LEFT) {
			holder.leftButton.setBackgroundResource(R.drawable.viewpager_indicator_on);
			holder.rightButton.setBackgroundResource(R.drawable.viewpager_indicator_off);
		} else if (getItem(position) == ToggleState.RIGHT) {
			holder.leftButton.setBackgroundResource(R.drawable.viewpager_indicator_off);
			holder.rightButton.setBackgroundResource(R.drawable.viewpager_indicator_on);
		}else if (getItem(position) == ToggleState.NO_LEFT) {
			holder.leftButton.setBackgroundResource(R.drawable.viewpager_indicator_on);
			holder.rightButton.setVisibility(View.GONE);
			return;
		}else{
			return;
		}

		bindToggleListeners(holder);
	}

	/*
	 * Section Title : common
	 */
	private void bindTitleRow(final ViewHolder holder, int position) {
		TitleItem item = (TitleItem) getItem(position);

		holder.titleText.setText(LocaleHelper.getInstance().localize(
				item.getTitleEn(), item.getTitleTc(), item.getTitleSc()));

		// setting for the font size
		Logger.log("currentFontSize "
				+ UserPreferences.getInstance().getFontSize());
		// The user's font size is applied in sp on every bind, so a changed preference shows when
		// the row is bound next.
		holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, UserPreferences.getInstance().getFontSize());

		// An empty URL hides the thumbnail. With a URL and images enabled, the thumbnail is shown
		// and ImageLoader fills it asynchronously.
		if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
			if (!imagesDisabled) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getThumbnailUrl(), holder.thumbnail);
			}
		} else {
			holder.thumbnail.setVisibility(View.GONE);
		}
	}
	/**
	 * Section Category
	 * @param holder
	 * @param position
	 */
	private void bindCategoryRow(final ViewHolder holder, int position) {
		CategoryRowItem item = (CategoryRowItem) getItem(position);
		
		final Category category = item.getCategory();
		final Category subcategory = item.getSubcategory();
		
		// The ClickableSpans below receive taps only when the TextView has a movement method such
		// as LinkMovementMethod.
		holder.fullSectionText.setMovementMethod(LinkMovementMethod.getInstance());
		// The shown text is the category name, " / ", and then the subcategory name, each
		// localized. For example, "Skin" and "Care" give "Skin / Care", with the first span over 0
		// to 4 and the second over 7 to 11.
		final String fullSectionText = LocaleHelper.getInstance().localize(category.getNameEn(),
					category.getNameTc(), category.getNameSc()) + " / "
					+ LocaleHelper.getInstance().localize(
							subcategory.getNameEn(), subcategory.getNameTc(), subcategory.getNameSc());
		final String textClickable = LocaleHelper.getInstance().localize(category.getNameEn(),
				category.getNameTc(), category.getNameSc());
		final String textClickable2 = LocaleHelper.getInstance().localize(
						subcategory.getNameEn(), subcategory.getNameTc(), subcategory.getNameSc());
			
		// The ids are kept in the view's tags, and the span handlers read them from the widget at
		// click time. Main and sub 1 both hold the category id, and sub 2 holds the subcategory
		// id.
		holder.fullSectionText.setTag(R.string.tag_key_main_content, category.getId());
		holder.fullSectionText.setTag(R.string.tag_key_sub_content_1, category.getId());
		holder.fullSectionText.setTag(R.string.tag_key_sub_content_2, subcategory.getId());
		
		SpannableStringBuilder textSpan = new SpannableStringBuilder(fullSectionText);
			
		textSpan.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				listener.onMainContentClick((Integer)widget.getTag(R.string.tag_key_main_content));
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				// Without the super call, the span applies neither the underline nor the default
				// link color, so the names keep the TextView's own style.
				ds.setUnderlineText(false);
		    }
		},fullSectionText.indexOf(textClickable), fullSectionText.indexOf(textClickable) +  textClickable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		textSpan.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				listener.onSubContentClick((Integer)widget.getTag(R.string.tag_key_sub_content_1), 
						(Integer)widget.getTag(R.string.tag_key_sub_content_2));
			}
				
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
		    }
			},fullSectionText.indexOf(textClickable2), fullSectionText.indexOf(textClickable2) +  textClickable2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		holder.fullSectionText.setText(textSpan);
		// The shop online button shows only for a positive value; null or 0 hides it.
		if(item.getShopOnline() != null && item.getShopOnline() > 0){
			holder.shopOnlineButton.setVisibility(View.VISIBLE);
			holder.shopOnlineButton.setText(ViewUtils.getLocalizedText("button_title_shoponline"));
			holder.shopOnlineButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShopOnlineClick();
				}
			});
		}else{
			holder.shopOnlineButton.setVisibility(View.GONE);
		}
	}

	private void bindPointArticleRow(final ViewHolder holder, int position) {
		PointArticleItem item = (PointArticleItem) getItem(position);
		
		// All five sections follow one pattern: localize the three texts, and if the result is
		// empty hide that section's row. Otherwise set the body text and apply the user's font
		// size to both the label and the body.
		String text = LocaleHelper.getInstance().localize(item.getBenefitEn(), item.getBenefitTc(), item.getBenefitSc());
		if (!TextUtils.isEmpty(text)) {
			holder.benefitArticleText.setText(text);
			// setTextSize with one argument uses sp, the same unit that bindTitleRow sets
			// explicitly.
			holder.benefitPointText.setTextSize(UserPreferences.getInstance().getFontSize());
			holder.benefitArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
		} else {
			holder.benefitRow.setVisibility(View.GONE);
		}
		
		text = LocaleHelper.getInstance().localize(item.getSizeEn(), item.getSizeTc(), item.getSizeSc());
		if (!TextUtils.isEmpty(text)) {
			holder.sizeArticleText.setText(text);
			holder.sizePointText.setTextSize(UserPreferences.getInstance().getFontSize());
			holder.sizeArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
		} else {
			holder.sizeRow.setVisibility(View.GONE);
		}
		
		text = LocaleHelper.getInstance().localize(item.getIngredientEn(), item.getIngredientTc(), item.getIngredientSc());
		if (!TextUtils.isEmpty(text)) {
			holder.ingredientArticleText.setText(text);
			holder.ingredientPointText.setTextSize(UserPreferences.getInstance().getFontSize());
			holder.ingredientArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
		} else {
			holder.ingredientRow.setVisibility(View.GONE);
		}
		
		text = LocaleHelper.getInstance().localize(item.getHowToUseEn(), item.getHowToUseTc(), item.getHowToUseSc());
		if (!TextUtils.isEmpty(text)) {
			holder.howToUseArticleText.setText(text);
			holder.howToUsePointText.setTextSize(UserPreferences.getInstance().getFontSize());
			holder.howToUseArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
		} else {
			holder.howToUseRow.setVisibility(View.GONE);
		}
		
		text = LocaleHelper.getInstance().localize(item.getCustomFieldEn(), item.getCustomFieldTc(), item.getCustomFieldSc());
		if (!TextUtils.isEmpty(text)) {
			// Only the custom section sets its row visible and sets its label, taking it from the
			// product custom field title fetched from AppState.
			holder.customRow.setVisibility(View.VISIBLE);
			holder.customPointText.setText(LocaleHelper.getInstance().localize(this.productCustomFieldTitle.getMessageEn(), 
					this.productCustomFieldTitle.getMessageZh(), this.productCustomFieldTitle.getMessageSc()));
			holder.customArticleText.setText(text);
			holder.customPointText.setTextSize(UserPreferences.getInstance().getFontSize());
			holder.customArticleText.setTextSize(UserPreferences.getInstance().getFontSize());
		} else {
			holder.customRow.setVisibility(View.GONE);
		}
	}

	/**
	 * Article row, with optional video info
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindArticleRow(final ViewHolder holder, int position) {
		ArticleItem item = (ArticleItem) getItem(position);

		imageLoader.displayImage(item.getThumbnailUrl(), holder.thumbnail);
		holder.titleText
				.setText(LocaleHelper.getInstance().localize(
						item.getTitleEn(), item.getTitleTc(), item.getTitleSc()));
		// The video badge and duration show when any of the three video links is non-empty, not
		// only the link for the current language.
		if(TextUtils.isEmpty(item.getVideoUrlEn()) && TextUtils.isEmpty(item.getVideoUrlTc()) && TextUtils.isEmpty(item.getVideoUrlSc())){
			holder.videoImageLayout.setVisibility(View.GONE);
		}else{
			holder.videoImageLayout.setVisibility(View.VISIBLE);
			holder.durationText.setText(item.getVideoDuration());
		}
		// Null or values up to 0 hide the flag; row() sets 1 for a new related section.
		if(item.getFlag() != null && item.getFlag() > 0){
			holder.flag.setVisibility(View.VISIBLE);
		}else{
			holder.flag.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Category Bar
	 * 
	 * @param holder
	 * @param position
	 */
	private void bindCategoryBar(final ViewHolder holder, int position) {
		// The bar item passes through row() unchanged, so the title comes straight from the list
		// object.
		CategoryBarItem item = (CategoryBarItem) getItem(position);
		holder.categoryBarTopic
				.setText(LocaleHelper.getInstance().localize(
						item.getTitleEn(), item.getTitleTc(), item.getTitleSc()));
	}
	
	private void bindTopMargin(final ViewHolder holder, int position) {
		// With no setRowBackground call, the resource is 0, and setBackgroundResource(0) removes
		// the background.
		holder.topMarginLayout.setBackgroundResource(rowBackgroundRes);
			
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// On first use, a view is inflated for the row's type and its subviews are cached in a
		// holder stored as the view's tag. A recycled view skips this and reuses its holder, which
		// ListView gives back only for the same type.
		if (convertView == null) {
			holder = new ViewHolder();

			switch (getItemViewType(position)) {
			// Slideshow section
			case 1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_page_slideshow_row, parent, false);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				holder.scrollViewPagerLayout = convertView
						.findViewById(R.id.scrollviewpager_layout);
				holder.autoScrollViewPager = (AutoScrollViewPager) convertView
						.findViewById(R.id.detail_autoscroll_viewpager);
				holder.pageIndicator = (CirclePageIndicator) convertView
						.findViewById(R.id.indicator);
				// The pager area spans the device width and takes viewPagerHeight as its height,
				// truncated to whole pixels.
				holder.scrollViewPagerLayout.getLayoutParams().width = ScreenUtils
						.getDeviceWidth(context);
				holder.scrollViewPagerLayout.getLayoutParams().height = (int) viewPagerHeight;

				// Recorded once per inflated slideshow view so that release() can stop it; a
				// recycled view is not added again.
				viewPagers.add(holder.autoScrollViewPager);
				break;
			case 2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.point_panel_row, parent, false);
				holder.pointLeftTopic = (TextView) convertView
						.findViewById(R.id.point_panel_left_topic);
				holder.pointLeftContent = (TextView) convertView
						.findViewById(R.id.point_panel_left_content);
				holder.pointCenterTopic = (TextView) convertView
						.findViewById(R.id.point_panel_center_topic);
				holder.pointCenterContent = (TextView) convertView
						.findViewById(R.id.point_panel_center_content);
				holder.pointRightTopic = (TextView) convertView
						.findViewById(R.id.point_panel_right_topic);
				holder.pointRightContent = (TextView) convertView
						.findViewById(R.id.point_panel_right_content);
				break;
			case 3:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_page_date_row, parent, false);
				holder.startDateText = (TextView) convertView
						.findViewById(R.id.detail_page_start_date_text);
				holder.endDateText = (TextView) convertView
						.findViewById(R.id.detail_page_end_date_text);
				holder.redeemText = (TextView) convertView
						.findViewById(R.id.detail_page_redeem_textView);
				holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.detail_page_coupon_layout);
				holder.couponNoText = (TextView) convertView.findViewById(R.id.detail_page_coupon_no);
				holder.promotionPeriodText = (TextView) convertView.findViewById(R.id.promotion_period);
				break;
			case 4:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_page_switch_row, parent, false);
				holder.leftButton = (TextView) convertView
						.findViewById(R.id.detail_page_left_button);
				holder.rightButton = (TextView) convertView
						.findViewById(R.id.detail_page_right_button);
				break;
			case 5:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_page_title_row, parent, false);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.detail_page_title);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.detail_page_thumbnail);
				
				break;
			case 6:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_page_category_row, parent, false);
				
				holder.fullSectionText = (TextView) convertView.findViewById(R.id.tvDetailPageFullSection);
				holder.shopOnlineButton = (Button) convertView.findViewById(R.id.detail_page_shop_online_button);
				break;
				
			case 7:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_page_point_article_row, parent, false);
				holder.benefitRow = convertView.findViewById(R.id.benefit_row);
				holder.benefitPointText = (TextView) convertView.findViewById(R.id.benefit_row_point_text);
				holder.benefitArticleText = (TextView) convertView.findViewById(R.id.benefit_row_article_text);
				holder.sizeRow = convertView.findViewById(R.id.size_row);
				holder.sizePointText = (TextView) convertView.findViewById(R.id.size_row_point_text);
				holder.sizeArticleText = (TextView) convertView.findViewById(R.id.size_row_article_text);
				holder.ingredientRow = convertView.findViewById(R.id.ingredient_row);
				holder.ingredientPointText = (TextView) convertView.findViewById(R.id.ingredient_row_point_text);
				holder.ingredientArticleText = (TextView) convertView.findViewById(R.id.ingredient_row_article_text);
				holder.howToUseRow = convertView.findViewById(R.id.how_to_use_row);
				holder.howToUsePointText = (TextView) convertView.findViewById(R.id.how_to_use_row_point_text);
				holder.howToUseArticleText = (TextView) convertView.findViewById(R.id.how_to_use_row_article_text);
				holder.customRow = convertView.findViewById(R.id.custom_row);
				holder.customPointText = (TextView) convertView.findViewById(R.id.custom_row_point_text);
				holder.customArticleText = (TextView) convertView.findViewById(R.id.custom_row_article_text);
				break;
			case 8:
				convertView = LayoutInflater.from(context).inflate(R.layout.detail_article_type_row, parent, false);
				holder.flag = (ImageView) convertView.findViewById(R.id.flag);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.titleText = (TextView) convertView.findViewById(R.id.article_topic);
				holder.durationText = (TextView) convertView.findViewById(R.id.video_type_duration);
				holder.videoImageLayout = (View) convertView.findViewById(R.id.video_image_layout);
				break;
				
			case 9:
				convertView = LayoutInflater.from(context).inflate(R.layout.detail_category_bar_row, parent, false);
				holder.categoryBarTopic = (TextView) convertView.findViewById(R.id.category_bar_topic);
				break;
				
			case 10:
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_top_margin, parent, false);
				holder.topMarginLayout = (View) convertView.findViewById(R.id.top_margin_layout);
				break;
				
			default:
				
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, for new and recycled views alike, and uses the same type
		// number that chose the layout.
		switch (getItemViewType(position)) {
		case 1:
			bindSlideshowRow(holder, position);
			break;
		case 2:
			bindPointPanelRow(holder, position);
			break;
		case 3:
			bindDateRow(holder, position);
			break;
		case 4:
			bindSwitchRow(holder, position);
			break;
		case 5:
			bindTitleRow(holder, position);
			break;
		case 6:
			bindCategoryRow(holder, position);
			break;
		case 7:
			bindPointArticleRow(holder, position);
			break;
		case 8:
			bindArticleRow(holder, position);
			break;
		case 9:
			bindCategoryBar(holder, position);
			break;
		case 10:
			bindTopMargin(holder, position);
			break;
		default:
			
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// The types in use run from 0 to 10, so the count is 11, and ListView requires each type
		// to be below this count.
		return 11;
	}

}
