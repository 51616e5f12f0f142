/*
 * Binds the views of the activity_campaign_detail2 layout to typed final fields, so callers reach
 * them without id lookups. inflate inflates that layout and hands the root to bind. bind looks up
 * each required child id in a fixed order and builds the binding only when all of them are found;
 * otherwise it throws a NullPointerException naming the first missing id. getRoot returns the
 * LinearLayout that was bound, and every field points into that same view tree.
 */
package com.siemens.sdk.flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.siemens.sdk.flow.R;

/**
 * Instances come only from bind because the constructor is private, and each instance holds views
 * of exactly the tree passed to bind.
 */
public final class ActivityCampaignDetail2Binding implements ViewBinding {
  /**
   * The layout root returned by getRoot. bind casts the view it receives to LinearLayout, so a
   * layout whose root is another class fails with a ClassCastException at that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the child found under the matching snake_case id, for example
   * campaignAudioIv from R.id.campaign_audio_iv. None of them can be null, because bind throws
   * before construction if any lookup fails.
   */
  @NonNull
  public final ImageView campaignAudioIv;

  @NonNull
  public final Button campaignDetailsFeedbackButton;

  @NonNull
  public final Button campaignDetailsFeedbackButtonBack;

  @NonNull
  public final Button campaignDetailsFeedbackButtonNext;

  @NonNull
  public final TextView campaignDetailsFeedbackLabel;

  @NonNull
  public final TextView campaignDetailsFeedbackPager;

  @NonNull
  public final ProgressBar campaignDetailsFeedbackPagerProgressbar;

  @NonNull
  public final LinearLayout campaignDetailsLlFeedback;

  @NonNull
  public final LinearLayout campaignDetailsLlPredefined;

  /**
   * The declared field types are enforced where bind assigns each lookup result. If the layout
   * gives an id a view of another class, for example something other than a WebView under
   * campaign_details_ll_webview, bind fails with a ClassCastException rather than the missing-id
   * exception.
   */
  @NonNull
  public final WebView campaignDetailsLlWebview;

  @NonNull
  public final ScrollView campaignDetailsSv;

  @NonNull
  public final ImageView campaignImageList;

  /**
   * campaignLine, campaignLine2 and rewardLine are typed as plain View, so any view class under
   * those ids is accepted.
   */
  @NonNull
  public final View campaignLine;

  @NonNull
  public final View campaignLine2;

  @NonNull
  public final ImageView campaignNavIv;

  @NonNull
  public final TextView campaignRewardTextList;

  @NonNull
  public final ImageView campaignShopIv;

  @NonNull
  public final TextView campaignTextList;

  @NonNull
  public final TextView campaignTitleCopyright;

  @NonNull
  public final TextView campaignTitleList;

  @NonNull
  public final ImageView campaignTtsIv;

  @NonNull
  public final ImageView campaignWebIv;

  @NonNull
  public final ImageView campaignYtIv;

  @NonNull
  public final GridView conFeedbackGv;

  /**
   * Found by R.id.linearLayout among the descendants, so it is a separate view from rootView even
   * though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final View rewardLine;

  /**
   * This is the androidx.appcompat Toolbar, so a platform android.widget.Toolbar under
   * R.id.toolbar would fail the assignment in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Receives every view already resolved by bind, in field order, and stores each one unchanged;
   * no lookup or check happens here.
   */
  private ActivityCampaignDetail2Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView campaignAudioIv, @NonNull Button campaignDetailsFeedbackButton,
      @NonNull Button campaignDetailsFeedbackButtonBack,
      @NonNull Button campaignDetailsFeedbackButtonNext,
      @NonNull TextView campaignDetailsFeedbackLabel,
      @NonNull TextView campaignDetailsFeedbackPager,
      @NonNull ProgressBar campaignDetailsFeedbackPagerProgressbar,
      @NonNull LinearLayout campaignDetailsLlFeedback,
      @NonNull LinearLayout campaignDetailsLlPredefined, @NonNull WebView campaignDetailsLlWebview,
      @NonNull ScrollView campaignDetailsSv, @NonNull ImageView campaignImageList,
      @NonNull View campaignLine, @NonNull View campaignLine2, @NonNull ImageView campaignNavIv,
      @NonNull TextView campaignRewardTextList, @NonNull ImageView campaignShopIv,
      @NonNull TextView campaignTextList, @NonNull TextView campaignTitleCopyright,
      @NonNull TextView campaignTitleList, @NonNull ImageView campaignTtsIv,
      @NonNull ImageView campaignWebIv, @NonNull ImageView campaignYtIv,
      @NonNull GridView conFeedbackGv, @NonNull LinearLayout linearLayout, @NonNull View rewardLine,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.campaignAudioIv = campaignAudioIv;
    this.campaignDetailsFeedbackButton = campaignDetailsFeedbackButton;
    this.campaignDetailsFeedbackButtonBack = campaignDetailsFeedbackButtonBack;
    this.campaignDetailsFeedbackButtonNext = campaignDetailsFeedbackButtonNext;
    this.campaignDetailsFeedbackLabel = campaignDetailsFeedbackLabel;
    this.campaignDetailsFeedbackPager = campaignDetailsFeedbackPager;
    this.campaignDetailsFeedbackPagerProgressbar = campaignDetailsFeedbackPagerProgressbar;
    this.campaignDetailsLlFeedback = campaignDetailsLlFeedback;
    this.campaignDetailsLlPredefined = campaignDetailsLlPredefined;
    this.campaignDetailsLlWebview = campaignDetailsLlWebview;
    this.campaignDetailsSv = campaignDetailsSv;
    this.campaignImageList = campaignImageList;
    this.campaignLine = campaignLine;
    this.campaignLine2 = campaignLine2;
    this.campaignNavIv = campaignNavIv;
    this.campaignRewardTextList = campaignRewardTextList;
    this.campaignShopIv = campaignShopIv;
    this.campaignTextList = campaignTextList;
    this.campaignTitleCopyright = campaignTitleCopyright;
    this.campaignTitleList = campaignTitleList;
    this.campaignTtsIv = campaignTtsIv;
    this.campaignWebIv = campaignWebIv;
    this.campaignYtIv = campaignYtIv;
    this.conFeedbackGv = conFeedbackGv;
    this.linearLayout = linearLayout;
    this.rewardLine = rewardLine;
    this.toolbar = toolbar;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCampaignDetail2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root has no parent and no layout
    // params from a parent are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view afterwards, so the result is built
    // on the layout's own root rather than on parent. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.activity_campaign_detail2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignDetail2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.campaign_audio_iv;
      // findChildViewById searches below rootView, so rootView itself is never matched against
      // these ids.
      ImageView campaignAudioIv = ViewBindings.findChildViewById(rootView, id);
      if (campaignAudioIv == null) {
        break missingId;
      }

      id = R.id.campaign_details_feedback_button;
      Button campaignDetailsFeedbackButton = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsFeedbackButton == null) {
        break missingId;
      }

      id = R.id.campaign_details_feedback_button_back;
      Button campaignDetailsFeedbackButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsFeedbackButtonBack == null) {
        break missingId;
      }

      id = R.id.campaign_details_feedback_button_next;
      Button campaignDetailsFeedbackButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsFeedbackButtonNext == null) {
        break missingId;
      }

      id = R.id.campaign_details_feedback_label;
      TextView campaignDetailsFeedbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsFeedbackLabel == null) {
        break missingId;
      }

      id = R.id.campaign_details_feedback_pager;
      TextView campaignDetailsFeedbackPager = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsFeedbackPager == null) {
        break missingId;
      }

      id = R.id.campaign_details_feedback_pager_progressbar;
      ProgressBar campaignDetailsFeedbackPagerProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsFeedbackPagerProgressbar == null) {
        break missingId;
      }

      id = R.id.campaign_details_ll_feedback;
      LinearLayout campaignDetailsLlFeedback = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsLlFeedback == null) {
        break missingId;
      }

      id = R.id.campaign_details_ll_predefined;
      LinearLayout campaignDetailsLlPredefined = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsLlPredefined == null) {
        break missingId;
      }

      id = R.id.campaign_details_ll_webview;
      WebView campaignDetailsLlWebview = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsLlWebview == null) {
        break missingId;
      }

      id = R.id.campaign_details_sv;
      ScrollView campaignDetailsSv = ViewBindings.findChildViewById(rootView, id);
      if (campaignDetailsSv == null) {
        break missingId;
      }

      id = R.id.campaign_image_list;
      ImageView campaignImageList = ViewBindings.findChildViewById(rootView, id);
      if (campaignImageList == null) {
        break missingId;
      }

      // Lookups run in field order, and only the first failure is reported: with campaign_line and
      // toolbar both absent, the message names campaign_line.
      id = R.id.campaign_line;
      View campaignLine = ViewBindings.findChildViewById(rootView, id);
      if (campaignLine == null) {
        break missingId;
      }

      id = R.id.campaign_line2;
      View campaignLine2 = ViewBindings.findChildViewById(rootView, id);
      if (campaignLine2 == null) {
        break missingId;
      }

      id = R.id.campaign_nav_iv;
      ImageView campaignNavIv = ViewBindings.findChildViewById(rootView, id);
      if (campaignNavIv == null) {
        break missingId;
      }

      id = R.id.campaign_reward_text_list;
      TextView campaignRewardTextList = ViewBindings.findChildViewById(rootView, id);
      if (campaignRewardTextList == null) {
        break missingId;
      }

      id = R.id.campaign_shop_iv;
      ImageView campaignShopIv = ViewBindings.findChildViewById(rootView, id);
      if (campaignShopIv == null) {
        break missingId;
      }

      id = R.id.campaign_text_list;
      TextView campaignTextList = ViewBindings.findChildViewById(rootView, id);
      if (campaignTextList == null) {
        break missingId;
      }

      id = R.id.campaign_title_copyright;
      TextView campaignTitleCopyright = ViewBindings.findChildViewById(rootView, id);
      if (campaignTitleCopyright == null) {
        break missingId;
      }

      id = R.id.campaign_title_list;
      TextView campaignTitleList = ViewBindings.findChildViewById(rootView, id);
      if (campaignTitleList == null) {
        break missingId;
      }

      id = R.id.campaign_tts_iv;
      ImageView campaignTtsIv = ViewBindings.findChildViewById(rootView, id);
      if (campaignTtsIv == null) {
        break missingId;
      }

      id = R.id.campaign_web_iv;
      ImageView campaignWebIv = ViewBindings.findChildViewById(rootView, id);
      if (campaignWebIv == null) {
        break missingId;
      }

      id = R.id.campaign_yt_iv;
      ImageView campaignYtIv = ViewBindings.findChildViewById(rootView, id);
      if (campaignYtIv == null) {
        break missingId;
      }

      id = R.id.con_feedback_gv;
      GridView conFeedbackGv = ViewBindings.findChildViewById(rootView, id);
      if (conFeedbackGv == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.reward_line;
      View rewardLine = ViewBindings.findChildViewById(rootView, id);
      if (rewardLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all 27 lookups succeed; rootView is cast here and becomes the binding's
      // root.
      return new ActivityCampaignDetail2Binding((LinearLayout) rootView, campaignAudioIv,
          campaignDetailsFeedbackButton, campaignDetailsFeedbackButtonBack,
          campaignDetailsFeedbackButtonNext, campaignDetailsFeedbackLabel,
          campaignDetailsFeedbackPager, campaignDetailsFeedbackPagerProgressbar,
          campaignDetailsLlFeedback, campaignDetailsLlPredefined, campaignDetailsLlWebview,
          campaignDetailsSv, campaignImageList, campaignLine, campaignLine2, campaignNavIv,
          campaignRewardTextList, campaignShopIv, campaignTextList, campaignTitleCopyright,
          campaignTitleList, campaignTtsIv, campaignWebIv, campaignYtIv, conFeedbackGv,
          linearLayout, rewardLine, toolbar);
    }
    // getResourceName returns the full "package:type/entry" name, so the message reads like
    // "Missing required view with ID: <package>:id/campaign_line".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
