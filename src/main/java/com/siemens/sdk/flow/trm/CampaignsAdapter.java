/*
 * Shows Infotainment entries as list rows. Entries with id -999 become header rows, and the others
 * use the full or compact layout chosen by a shared preference. Each row shows text, an image
 * loaded with Glide, and media icons that call the listener, open the browser or YouTube, or
 * select a store. Tapping a row serializes the entry to JSON and opens CampaignDetailActivity. The
 * play-state setters change flags on the shared list and call notifyDataSetChanged, so getView
 * redraws the icons. Every bind also records a tracker event.
 */
package com.siemens.sdk.flow.trm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackElement;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignsAdapter extends ArrayAdapter<Infotainment> {
	private static final String TAG = CampaignsAdapter.class.getSimpleName();
	private static final boolean ANIMATION_ENABLED = false;
	/**
	 * This is the same list handed to ArrayAdapter, so refill's clear and addAll change the
	 * adapter's backing data and the caller's list.
	 */
	private final List<Infotainment> list;
	private final Context context;
	/**
	 * Must be set through setMediaClickListener before a TTS or audio icon is tapped, because
	 * those handlers call it without a null check.
	 */
	private OnInfotainmentMediaClickListener clickListener;
	long startTimestamp;
	private RequestManager glide;
	LayoutInflater inflater;
	List<Integer> intl = new ArrayList<>();
	Map<Integer, Integer> positionMap = new HashMap<>();
	/**
	 * Fallback for the con_menu_filter_1 preference when it is unset; false selects the compact
	 * layout.
	 */
	boolean defaultLayout = false;
	Typeface font;
	Utils utils;

	public CampaignsAdapter(Context context, List<Infotainment> list) {
		super(context, R.layout.campaign_row_layout, list);
		this.context = context;
		glide = Glide.with(context);
		intl.clear();
		positionMap.clear();
		this.list = list;
		font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");
		utils = Utils.getInstance();
		startTimestamp = new Date().getTime() + 800;
	}

	public void setMediaClickListener(OnInfotainmentMediaClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Infotainment info = list.get(position);
		// The inflater is looked up once, on the first bind.
		if(inflater == null) inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layoutId;
		// A true preference selects the full row layout; false or missing selects the compact one.
		// It is read on every bind, so a change takes effect on redraw.
		if(utils.getPrefs().getBoolean("con_menu_filter_1", defaultLayout)) layoutId = R.layout.campaign_row_layout;
		else layoutId = R.layout.campaign_row_layout_compact;

		// Entries with id -999 are section headers
		if(info.getId() == -999){
			// Header rows always inflate a fresh view and ignore convertView. Their holder keeps
			// layout 0, so a recycled header never matches a row layout id below and gets
			// re-inflated.
			convertView = inflater.inflate(R.layout.campaign_row_layout_header, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.campaign_header_title = convertView.findViewById(R.id.campaign_header_title);
			viewHolder.campaign_header_title.setTypeface(font);
			viewHolder.campaign_header_title.setText(info.getTitle());
			convertView.setTag(viewHolder);
			return convertView;
		}

		ViewHolder viewHolder;

		// A recycled view is reused only when its holder was built for the current layout. A
		// preference switch or a recycled header view forces a new inflate.
		if(convertView == null || ((ViewHolder)convertView.getTag()).layout != layoutId){
			Log.i(TAG, "new layout");
			convertView = inflater.inflate(layoutId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.text_tv = convertView.findViewById(R.id.campaign_text_list);
			viewHolder.title_tv = convertView.findViewById(R.id.campaign_title_list);
			viewHolder.image_iv = convertView.findViewById(R.id.campaign_image_list);
			viewHolder.campaign_yt_iv = convertView.findViewById(R.id.campaign_yt_iv);
			viewHolder.campaign_audio_iv = convertView.findViewById(R.id.campaign_audio_iv);
			viewHolder.campaign_web_iv = convertView.findViewById(R.id.campaign_web_iv);
			viewHolder.campaign_tts_iv = convertView.findViewById(R.id.campaign_tts_iv);
			viewHolder.campaign_shop_iv = convertView.findViewById(R.id.campaign_shop_iv);
			viewHolder.campaign_info_iv = convertView.findViewById(R.id.con_type_iv);
			viewHolder.layout = layoutId;
			viewHolder.text_tv.setTypeface(font);
			viewHolder.title_tv.setTypeface(font);
			convertView.setTag(viewHolder);
		}else {
			Log.i(TAG, "same layout");
		}


		// The tag is read again so both branches continue with the holder attached to convertView.
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.layout = layoutId;
		viewHolder.type = info.getElementType();

		// The listener is reset on every bind because recycled views keep their old one. The entry
		// is passed as a JSON extra and also stored through utils. FLAG_ACTIVITY_NEW_TASK lets the
		// activity start from a non-Activity context.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CampaignDetailActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
				Gson gson = utils.getGson();
				String strJson = gson.toJson(list.get(position));

				Log.i(TAG, "extra: " + strJson);
				i.putExtra("feature_activity_name", list.get(position).getTitle());
				i.putExtra("data", strJson);
				i.setAction(i.getAction());
				utils.setTempNvp("data", strJson);
				utils.setInfotainment(list.get(position));
				context.startActivity(i);
			}
		});


		if(info == null) return convertView;

		final int elementType = TrmTracker.getContentType(info);
		// Badge choice: rating units above 0 show the rate icon, then non-empty voting options
		// show the vote icon, otherwise the badge is hidden.
		if (info.getRatingUnits() > 0) {
			viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_rate);
			viewHolder.campaign_info_iv.setVisibility(View.VISIBLE);
		} else if (info.getVotingOptions() != null && !info.getVotingOptions().equals("")) {
			viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_vote);
			viewHolder.campaign_info_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_info);
			viewHolder.campaign_info_iv.setVisibility(View.GONE);
		}
		final List<FeedbackElement> fel = info.getFeedbackElements();
		// A first feedback element overrides only the badge image. Correct answers give rate,
		// otherwise vote. Visibility is left as set above, so a hidden badge stays hidden.
		if (fel != null && fel.size() > 0 && fel.get(0) != null) {
			if(fel.get(0).getCorrectAnswers() != null && !fel.get(0).getCorrectAnswers().equals("")) {
				viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_rate);
			}else {
				viewHolder.campaign_info_iv.setImageResource(R.drawable.info_type_vote);
			}
		}

		// Empty text is cleared explicitly so a recycled row does not keep the previous entry's
		// text. Non-empty text is parsed as HTML.
		if (info.getText() != null && !info.getText().equals("")) {
			viewHolder.text_tv.setText(Html.fromHtml(info.getText()));
		}else{
			viewHolder.text_tv.setText("");
		}
		viewHolder.title_tv.setText(info.getTitle());

		if(info.getImageRef() != null && !info.getImageRef().equals("")) {
			viewHolder.image_iv.setVisibility(View.VISIBLE);
			// A .gif suffix loads through asGif to keep the animation. Both paths cache on disk,
			// show a loading placeholder and center-crop.
			if(info.getImageRef().endsWith(".gif")) {
				glide.asGif()
						.load(info.getImageRef())
						.apply(((RequestOptions)((RequestOptions)(new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.ALL)).placeholder(R.drawable.icon_loading)).centerCrop())
						.into(viewHolder.image_iv);
			}else{
				glide.load(info.getImageRef())
						.apply(((RequestOptions)((RequestOptions)(new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.ALL)).placeholder(R.drawable.icon_loading)).centerCrop())
						.into(viewHolder.image_iv);
			}
		}else{
			viewHolder.image_iv.setVisibility(View.GONE);
		}

		viewHolder.campaign_tts_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "read: " + info.getTitle());
				clickListener.onTtsClicked(info);
			}
		});

		if(info.getYoutubeRef() != null && !info.getYoutubeRef().equals("")) {
			glide.load(R.drawable.you_tube_small).into(viewHolder.campaign_yt_iv);
			viewHolder.campaign_yt_iv.setVisibility(View.VISIBLE);
			viewHolder.campaign_yt_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "youtube: " + info.getYoutubeRef());
					// The link is split on v=. For example, ...watch?v=abc123 gives two parts and
					// the id abc123. A link without v= has one part and is opened as-is.
					final String[] youtubeParts = info.getYoutubeRef().split("v=");
					if(youtubeParts.length < 2) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getYoutubeRef()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
						context.startActivity(intent);
						return;
					}
					final String youtubeID = youtubeParts[1];
					watchYoutubeVideo(youtubeID, info.getYoutubeRef());
				}
			});
		}else{
			// Without a ref, the listener is cleared and the icon hidden so a recycled row cannot
			// keep the previous entry's handler.
			glide.load(R.drawable.you_tube_small_gray).into(viewHolder.campaign_yt_iv);
			viewHolder.campaign_yt_iv.setOnClickListener(null);
			viewHolder.campaign_yt_iv.setVisibility(View.GONE);
		}

		if(info.getAudioRef() != null && !info.getAudioRef().equals("")) {
			glide.load(R.drawable.campaign_audio_icon).into(viewHolder.campaign_audio_iv);
			viewHolder.campaign_audio_iv.setVisibility(View.VISIBLE);
			viewHolder.campaign_audio_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "audio: " + info.getAudioRef());
					clickListener.onAudioClicked(info);
				}
			});
		}else{
			glide.load(R.drawable.campaign_audio_icon_gray).into(viewHolder.campaign_audio_iv);
			viewHolder.campaign_audio_iv.setOnClickListener(null);
			viewHolder.campaign_audio_iv.setVisibility(View.GONE);
		}

		if(info.getWebRef() != null && !info.getWebRef().equals("")) {
			glide.load(R.drawable.ic_link).into(viewHolder.campaign_web_iv);
			viewHolder.campaign_web_iv.setVisibility(View.VISIBLE);
			viewHolder.campaign_web_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "web: " + info.getWebRef());
					Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getWebRef()));
					intentBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
					context.startActivity(intentBrowser);
					// After launching the browser, this records a tracker event for the entry with
					// the code 5.
					TrmTracker.getInstance(context).track(TAG, info.getTitle(), 5, elementType, info.getGroupRef());
				}
			});
		}else{
			glide.load(R.drawable.globe_icon_gray).into(viewHolder.campaign_web_iv);
			viewHolder.campaign_web_iv.setOnClickListener(null);
			viewHolder.campaign_web_iv.setVisibility(View.GONE);
		}

		// These loads run after the branches above, so the audio icon ends up showing the playing
		// or idle image whatever was loaded before. Visibility stays as already set.
		glide.load(info.isAudioPlaying()?R.drawable.campaign_audio_icon_green:R.drawable.campaign_audio_icon)
				.into(viewHolder.campaign_audio_iv);
		glide.load(info.isTtsPlaying()?R.drawable.campaign_tts_icon_green:R.drawable.campaign_tts_icon)
				.into(viewHolder.campaign_tts_iv);


		Log.i(TAG, "storeRef: " + info.getStoreRef());
		// A positive storeRef shows the shop icon. Tapping it looks the store up and makes it
		// current in utils; an unknown ref does nothing.
		if(info.getStoreRef() > 0) {
			Log.i(TAG, "has store");
			viewHolder.campaign_shop_iv.setVisibility(View.VISIBLE);
			viewHolder.campaign_shop_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Store store = utils.getStoreByRef(info.getStoreRef());
					if(store == null) return;
					utils.setStore(store);
				}
			});
		}else{
			Log.i(TAG, "NO store");
			viewHolder.campaign_shop_iv.setVisibility(View.GONE);
		}


		// This runs on every bind, so scrolling a row back into view records another event.
		TrmTracker.getInstance(context).track(TAG, info.getTitle(), 1, elementType, info.getGroupRef());

		return convertView;
	}

	/**
	 * Tries the vnd.youtube scheme with the extracted id first; the full link is used only when
	 * that fails.
	 */
	public void watchYoutubeVideo(String id, String link){
		try{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			context.startActivity(intent);
		}catch (ActivityNotFoundException ex){
			// No YouTube app installed, fall back to the browser
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
			context.startActivity(intent);
		}
	}

	private void startYoutube(String id){
	}


	/**
	 * Empties the backing list and then copies ilist in. If ilist is that same list, the clear
	 * empties it before the copy, leaving no rows.
	 */
	public void refill(List<Infotainment> ilist) {
		intl.clear();
		positionMap.clear();
		list.clear();
		list.addAll(ilist);
		notifyDataSetChanged();
	}

	/**
	 * Entries are matched by id. A match gets flg for audio and TTS off, and all others get both
	 * flags off. For example, ids 1, 2, 3 with info id 2 and true leave only entry 2 playing
	 * audio.
	 */
	public void setAudioPlaying(Infotainment info, boolean flg){
		if(this.list == null) return;
		for(Infotainment i: this.list){
			if(i.getId() == info.getId()){
				i.setAudioPlaying(flg);
				i.setTtsPlaying(false);
				continue;
			}
			i.setTtsPlaying(false);
			i.setAudioPlaying(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Same matching as setAudioPlaying, with the roles of the TTS and audio flags swapped.
	 */
	public void setTtsPlaying(Infotainment info, boolean flg){
		if(this.list == null) return;
		for(Infotainment i: this.list){
			if(i.getId() == info.getId()){
				i.setTtsPlaying(flg);
				i.setAudioPlaying(false);
				continue;
			}
			i.setTtsPlaying(false);
			i.setAudioPlaying(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets the audio flag on every entry and leaves TTS flags unchanged.
	 */
	public void setAudioPlaying(boolean flg){
		if(this.list == null) return;
		for(Infotainment i: this.list){
			i.setAudioPlaying(flg);
		}
		notifyDataSetChanged();
	}

	public void setTtsPlaying(boolean flg){
		if(this.list == null) return;
		for(Infotainment i: this.list){
			i.setTtsPlaying(flg);
		}
		notifyDataSetChanged();
	}

	public int getListSize(){
		return this.list.size();
	}

	public interface OnInfotainmentMediaClickListener{
		void onAudioClicked(Infotainment info);
		void onTtsClicked(Infotainment info);
	}

	/**
	 * An inner class, so it needs an adapter instance to create. ALPHA orders by title, LAST_ACT
	 * by ascending id, and GROUP by element type and then title. Any other type compares all
	 * entries as equal.
	 */
	public class MyComparatorB implements Comparator<Infotainment> {

		public static final int ALPHA = 1;
		public static final int LAST_ACT = 2;
		public static final int GROUP = 3;

		private int orderType = 0;

		public MyComparatorB(int type){
			orderType = type;
		}

		@Override
		public int compare(Infotainment lhs, Infotainment rhs) {
			int returnVal = 0;
			if (orderType == ALPHA){
				returnVal = lhs.getTitle().compareTo(rhs.getTitle());
			}else if (orderType == LAST_ACT){
				returnVal = lhs.getId() - rhs.getId();
			}else if (orderType == GROUP){
				final int diff = lhs.getElementType() - rhs.getElementType();
				if(diff == 0){
					returnVal = lhs.getTitle().compareTo(rhs.getTitle());
				}else {
					returnVal = diff;
				}
			}
			return returnVal;
		}

	}

	/**
	 * layout records which layout id built the holder and drives the reuse check in getView.
	 * Header holders fill only campaign_header_title.
	 */
	public static class ViewHolder{
		protected TextView text_tv;
		protected TextView title_tv;
		protected ImageView image_iv;
		protected ImageView campaign_yt_iv;
		protected ImageView campaign_audio_iv;
		protected ImageView campaign_web_iv;
		protected ImageView campaign_tts_iv;
		protected ImageView campaign_shop_iv;
		protected ImageView campaign_info_iv;
		protected TextView campaign_header_title;
		int layout;
		int type;
	}
}
