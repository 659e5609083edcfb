/*
 * Feeds a RecyclerView with a news list that mixes in two kinds of express ad views and a trailing
 * footer row. Adapter positions and news indexes differ once ads are present. getItemCount,
 * getItemViewType, getNewsPosition and getAdIndex all assume the same layout: ads at positions 2,
 * 7, 12 and so on (every adInterval rows from 2), news in between, and the footer last.
 * onCreateViewHolder inflates a layout per view type. onBindViewHolder converts the position,
 * fills the row with text, images or the ad view, and queues show reports for news rows. setAdList
 * swaps the ad list and triggers a full rebind, so every position mapping is recomputed together.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tormetra.publiccode.bean.NewsBean;
import com.tormetra.publiccode.dgAd.ParadigmAPIUtil;
import com.tormetra.publiccode.util.MyCompanyDataReportUtil;
import com.tormetra.publiccode.util.Analytics;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.fragment.HomeFragment;
import com.tormetra.publiccode.util.ImageLoader;
import com.prilabex.mybrowser.utils.DisplayUtil;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;

import com.prilabex.mybrowser.R;

public class RecyclerTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and read on every count and bind, so the caller's edits to this list show
     * only after a notify call.
     */
    private List<NewsBean> newsList;
    /**
     * View type codes; getAdViewType returns the literals 3 and 5, which must stay equal to
     * typeExpressAd and typeCsjAd.
     */
    private final int typeSingle = 0;
    private final int typeThird = 1;
    private final int typeVideo = 2;
    private final int typeExpressAd = 3;
    private final int typeThirdImage = 4;
    private final int typeCsjAd = 5;
    /**
     * Returned for the last position only, so the footer is always the final row, even when there
     * is no news.
     */
    private final int typeFooter = 6;
    private LayoutInflater inflater;
    /**
     * Pixel sizes written into thumbnail layout params at bind time; three-image rows use only the
     * height.
     */
    private int itemHeight;
    private int itemWidth;
    private OnItemClickListener itemClickListener;
    private Context context;
    /**
     * Rows between consecutive ads; getAdIndex, getNewsPosition and getItemViewType all divide by
     * it, so changing it moves every ad and news slot at once.
     */
    private int adInterval = 5;
    /**
     * Raw list whose elements are NativeExpressADView or TTNativeExpressAd; element k fills the ad
     * slot at position 2 + k * adInterval.
     */
    private List adList = new ArrayList();
    /**
     * Compared with "38" to show every news row as a video row, with "0" to enable exposure
     * events, and with HomeFragment.reportChannelId for recommendation show reports.
     */
    private String channelId;

    /**
     * Keeps the inflater, sizes and channel for later binds; the adapter starts with an empty ad
     * list until setAdList is called.
     */
    public RecyclerTabAdapter(List<NewsBean> newsList, Context context , int itemWidth, int itemHeight, String channelId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.listviewbg, value, true);
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.context = context;
        this.channelId = channelId;
    }


    /**
     * Picks the holder type from the runtime class of the ad at this slot; any class other than
     * TTNativeExpressAd is treated as an express ad, whose bind casts it to NativeExpressADView.
     */
    private int getAdViewType(int position) {
        int AdIndex = getAdIndex(position);
        if (adList.get(AdIndex) instanceof NativeExpressADView) {
            return 3;
        } else if (adList.get(AdIndex) instanceof TTNativeExpressAd) {
            return 5;
        } else {
            return 3;
        }
    }

    /**
     * Takes a news index, not an adapter position, and logs a distinct event for each of the first
     * five news items only; it fires on every bind, so scrolling back re-logs.
     */
    private void reportExposure(int position) {
        if (position == 0) {
            BrowserUtils.logEventWithAppContext("firstexposure");
        }
        if (position == 1) {
            BrowserUtils.logEventWithAppContext("secondexposure");
        }
        if (position == 2) {
            BrowserUtils.logEventWithAppContext("thirdexposure");
        }
        if (position == 3) {
            BrowserUtils.logEventWithAppContext("fourthexposure");
        }
        if (position == 4) {
            BrowserUtils.logEventWithAppContext("fifthexposure");
        }
    }

    /**
     * Ad slot to list index: position 2 gives 0, 7 gives 1, 12 gives 2; only meaningful for
     * positions that getItemViewType marks as ads.
     */
    public int getAdIndex(int position) {
        return (position - 2) / adInterval;
    }

    /**
     * Maps an adapter position to a news index by subtracting the ad rows before it. With 2 ads:
     * position 1 stays 1, position 6 gives 6 - 0 - 1 = 5, position 8 gives 8 - 1 - 1 = 6, and
     * position 12 is past the last ad so it gives 12 - 2 = 10.
     */
    public int getNewsPosition(int position) {
        if (adList != null && adList.size() > 0) {
            int count = adList.size();
            if (position <= 1) {
                return position;
            }
            // True while position is still in the range where ads keep appearing every adInterval
            // rows; past the last ad, every ad has been passed and a flat count is subtracted.
            if ((position - 1) / adInterval <= count - 1) {
                return position - ((position - 2) / (adInterval)) - 1;
            }

            return position - count;
        } else {
            return position;
        }
    }

    /**
     * The full notify is needed because inserting ads shifts every later news row and changes the
     * item count.
     */
    public void setAdList(List adList) {
        this.adList = adList;
        super.notifyDataSetChanged();
    }

    /**
     * Indexes newsList directly, so callers holding an adapter position must convert it with
     * getNewsPosition first.
     */
    public Object getItem(int position) {
        return newsList.get(position);
    }

    /**
     * The id is the adapter position itself, so a row's id changes whenever ads are added ahead of
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // With no news only the footer row exists; getItemViewType returns the footer for position
        // 0 before touching any list.
        if (newsList == null || newsList.size() == 0) {
            return 1;
        }
        if (adList != null && adList.size() > 0) {
            int count = adList.size();
            int newsCount = newsList.size();
            // Examples: 20 news with 5 ads gives min(5, 22/4) + 1 + 20 = 26 rows. 8 news with 2 ads
            // gives min(2, 10/4) + 1 + 8 = 11. 30 news with 3 ads gives 3 +
            // 1 + 30 = 34.
            if (newsCount <= 4 * count) {
                return Math.min(count, (newsCount + 2) / 4) + 1 + newsCount;
            } else {
                return count + 1 + newsCount;
            }
        } else {
            // Without ads, news fills positions 0 to size - 1 and the footer takes position size.
            return newsList.size() + 1;
        }
    }

    /**
     * Decides each row from its position alone. Example with 3 news and 1 ad (5 rows): 0 and 1 are
     * news, 2 is the ad, 3 is news index 2, 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == this.getItemCount() - 1) {
            return typeFooter;
        }
        int count = adList.size();
        // Ad list index the position would have if it were an ad slot.
        int index = (position - 2) / (adInterval);
        if (count > 0) {
            // Within the first adInterval rows only position 2 can be an ad; the others map to
            // news.
            if (position < adInterval) {
                if (position == 2) {
                    return getAdViewType(position);
                }
                // In channel "38" every news row is a video row whatever its image data says.
                if (channelId.equals("38")) {
                    return typeVideo;
                }
                // A mini image size of "3" selects the three-image layout, whose bind reads three
                // image entries.
                if(TextUtils.equals(newsList.get(getNewsPosition(position)).getMiniimgsize(), "3")){
                    return typeThird;
                }
                return typeSingle;
            } else {
                // index > 0 leaves position 2 to the branch above, the modulo keeps ads every
                // adInterval rows, and index + 1 <= count stops adding ad slots once the ad list
                // is used up, so later rows fall back to news.
                if (index > 0 && (position - 2) % adInterval == 0 && index + 1 <= count) {
                    return getAdViewType(position);
                }else {
                    if (channelId.equals("38")) {
                        return typeVideo;
                    }
                    if(TextUtils.equals(newsList.get(getNewsPosition(position)).getMiniimgsize() , "3")){
                        return typeThird;
                    }
                    return typeSingle;
                }
            }
        } else {
            if (channelId.equals("38")) {
                return typeVideo;
            }
            // With no ads the adapter position is already the news index.
            if(TextUtils.equals(newsList.get(position).getMiniimgsize() , "3")){
                return typeThird;
            }
            return typeSingle;
        }
    }


    /**
     * Only rows bound after this call receive the listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // The listener gets the adapter position captured at bind time, ad rows included, not
            // the news index.
            if (itemClickListener != null && getItemViewType(position) != typeFooter) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            itemClickListener.onItemClick(position, holder.itemView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }

            int viewType = getItemViewType(position);

            // Only news-type rows in channel "0" count as exposures, and the adapter position is
            // first converted to a news index.
            if ("0".equals(channelId) &&(viewType == typeSingle || viewType == typeThird || viewType == typeThirdImage)) {
                reportExposure(getNewsPosition(position));
            }

            switch (viewType) {
                case typeSingle:
                    SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
                    // Thumbnail size is reset on every bind because a recycled holder may hold
                    // params from an earlier row.
                    ViewGroup.LayoutParams params = singleViewHolder.image.getLayoutParams();
                    params.height = itemHeight;
                    params.width = itemWidth;

                    singleViewHolder.image.setLayoutParams(params);
                    int newsPosition = getNewsPosition(position);
                    // Night mode dims the image and greys the title; both branches set every field
                    // so recycled rows never keep the other mode's colors.
                    if (BrowserApplication.nightMode) {
                        singleViewHolder.image.setAlpha(0.6f);
                        singleViewHolder.divideLine.setBackgroundColor(context.getResources().getColor(R.color.line_news_night));
                        singleViewHolder.title.setTextColor(Color.parseColor("#999999"));
                    } else {
                        singleViewHolder.image.setAlpha(1.0f);
                        singleViewHolder.divideLine.setBackgroundColor(context.getResources().getColor(R.color.line_news_right));
                        singleViewHolder.title.setTextColor(Color.parseColor("#424242"));
                    }
                    singleViewHolder.title.setText(newsList.get(newsPosition).getTopic());
                    singleViewHolder.time.setText(MiscUtil.formatTime(newsList.get(newsPosition).getNewsdate()));
                    //前两条新闻显示“刚刚”
                    if (newsPosition < 2) {
                        singleViewHolder.time.setText("刚刚");
                    }
                    singleViewHolder.source.setText(newsList.get(newsPosition).getNewssource());
                    // Reads the first mini image entry; an empty list throws and is reported by
                    // the catch below, leaving the row partly filled.
                    ImageLoader.loadImage(context, newsList.get(newsPosition).getMiniimgList().get(0).getSrc(), singleViewHolder.image);

                    // Recommendation show reports go out only for ability type "4" news in the
                    // channel named by HomeFragment.reportChannelId; the id is prefixed with "1_".
                    if ("4".equals(newsList.get(newsPosition).getAbilitytype()) && HomeFragment.reportChannelId.equals(channelId)) {
                        ParadigmAPIUtil.addNeedReportNews(BrowserApplication.context, "1_" + newsList.get(newsPosition).getDnewsid(), "rec_show",
                                newsList.get(newsPosition).getRequestid(), 0 ,0);
                        //统计新闻上报次数
                        BrowserUtils.logEventWithAppContext("HomeDGShowAction");
                    }
                    //公司内部格式上报
                    MyCompanyDataReportUtil.addNeedReportNewsForMyCompany(channelId , newsList.get(newsPosition).getDnewsid() , "show" , "0");



                    break;
                case typeThird:
                    ThirdViewHolder thirdViewHolder = (ThirdViewHolder) holder;
                    // The extra image view in this layout is always hidden for news rows.
                    thirdViewHolder.baiduImage.setVisibility(View.GONE);
                    // One params object, with its height set, is applied to all three images so
                    // they share the height.
                    ViewGroup.LayoutParams thirdParams0 = thirdViewHolder.image1.getLayoutParams();
                    thirdParams0.height = itemHeight;
                    thirdViewHolder.image1.setLayoutParams(thirdParams0);
                    thirdViewHolder.image2.setLayoutParams(thirdParams0);
                    thirdViewHolder.image3.setLayoutParams(thirdParams0);
                    int thirdPosition = getNewsPosition(position);
                    if (BrowserApplication.nightMode) {
                        thirdViewHolder.image1.setAlpha(0.6f);
                        thirdViewHolder.image2.setAlpha(0.6f);
                        thirdViewHolder.image3.setAlpha(0.6f);
                        thirdViewHolder.divideLine.setBackgroundColor(context.getResources().getColor(R.color.line_news_night));
                        thirdViewHolder.title.setTextColor(Color.parseColor("#999999"));
                    } else {
                        thirdViewHolder.image1.setAlpha(1.0f);
                        thirdViewHolder.image2.setAlpha(1.0f);
                        thirdViewHolder.image3.setAlpha(1.0f);
                        thirdViewHolder.divideLine.setBackgroundColor(context.getResources().getColor(R.color.line_news_right));
                        thirdViewHolder.title.setTextColor(Color.parseColor("#424242"));
                    }
                    thirdViewHolder.title.setText(newsList.get(thirdPosition).getTopic());
                    thirdViewHolder.time.setText(MiscUtil.formatTime(newsList.get(thirdPosition).getNewsdate()));
                    //前两条新闻显示“刚刚”
                    if (thirdPosition < 2) {
                        thirdViewHolder.time.setText("刚刚");
                    }
                    thirdViewHolder.source.setText(newsList.get(thirdPosition).getNewssource());
                    // Image entries 0 to 2 must all exist; the "3" size check in getItemViewType
                    // is what selects rows expected to carry three.
                    ImageLoader.loadImage(context, newsList.get(thirdPosition).getMiniimgList().get(0).getSrc(), thirdViewHolder.image1);
                    ImageLoader.loadImage(context, newsList.get(thirdPosition).getMiniimgList().get(1).getSrc(), thirdViewHolder.image2);
                    ImageLoader.loadImage(context, newsList.get(thirdPosition).getMiniimgList().get(2).getSrc(), thirdViewHolder.image3);

                    if ("4".equals(newsList.get(thirdPosition).getAbilitytype()) && HomeFragment.reportChannelId.equals(channelId)) {
                        ParadigmAPIUtil.addNeedReportNews(BrowserApplication.context, "1_" + newsList.get(thirdPosition).getDnewsid(), "rec_show",
                                newsList.get(thirdPosition).getRequestid(), 0 ,0);
                        //统计新闻上报次数
                        BrowserUtils.logEventWithAppContext("HomeDGShowAction");
                    }

                    //公司内部格式上报
                    MyCompanyDataReportUtil.addNeedReportNewsForMyCompany(channelId , newsList.get(thirdPosition).getDnewsid() , "show" , "0");

                    break;

                // Video rows show name, author, formatted duration and play count from the same
                // news entry, and send no show reports.
                case typeVideo:
                    VideoViewHolder video = (VideoViewHolder) holder;
                    int p = getNewsPosition(position);
                    if (BrowserApplication.nightMode) {
                        video.videoImage.setAlpha(0.6f);
                        video.title.setTextColor(Color.parseColor("#999999"));
                        video.divideLine.setBackgroundColor(context.getResources().getColor(R.color.line_news_night));
                    } else {
                        video.videoImage.setAlpha(1.0f);
                        video.divideLine.setBackgroundColor(context.getResources().getColor(R.color.line_news_right));
                        video.title.setTextColor(Color.parseColor("#424242"));
                    }
                    video.title.setText(newsList.get(p).getVideoName());
                    video.name.setText(newsList.get(p).getAuthor());
                    video.time.setText(MiscUtil.formatDuration(newsList.get(p).getDuration()));
                    // Appending an empty string turns the play count into text rather than a
                    // resource id for setText.
                    video.hot.setText(newsList.get(p).getPlayCount() + "");
                    ImageLoader.loadImage(context, newsList.get(p).getThumbnailUrl(), video.videoImage);

                    break;
                case typeCsjAd:
                    CsjAdViewHolder csjAdViewHolder = (CsjAdViewHolder) holder;
                    // The index check keeps a shrunken ad list from throwing here; the row then
                    // stays empty or keeps its old ad.
                    int adIndex = getAdIndex(position);
                    if (adIndex < adList.size()) {
                        TTNativeExpressAd ad = (TTNativeExpressAd) adList.get(adIndex);
                        if (csjAdViewHolder.container != null) {
                            View adView = ad.getExpressAdView();

                            // A View can have only one parent. An ad view still attached elsewhere
                            // is detached from that row first.
                            if (adView != null && adView.getParent() != csjAdViewHolder.container) {
                                if (adView.getParent() != null) {
                                    ((ViewGroup) adView.getParent()).removeView(adView);
                                }
                                csjAdViewHolder.container.removeAllViews();
                                csjAdViewHolder.container.addView(adView);
                            }
                        }
                    }
                    break;
                case typeExpressAd:
                    ExpressAdViewHolder expressAdViewHolder = (ExpressAdViewHolder) holder;
                    // A zero height from DisplayUtil means the layout's own height is kept.
                    if (DisplayUtil.expressAdHeight != 0) {
                        expressAdViewHolder.container.getLayoutParams().height = DisplayUtil.expressAdHeight;
                    }
                    int expressIndex = getAdIndex(position);
                    if (expressIndex < adList.size()) {
                        NativeExpressADView nativeExpressAd = (NativeExpressADView) adList.get(expressIndex);
                        // Re-adding is skipped when this ad is already the container's first
                        // child, so rebinding the same row does not reload the ad view.
                        if (expressAdViewHolder.container.getChildCount() <= 0 || expressAdViewHolder.container.getChildAt(0) != nativeExpressAd) {
                            if (expressAdViewHolder.container.getChildCount() > 0) {
                                expressAdViewHolder.container.removeAllViews();
                            }
                            if (nativeExpressAd.getParent() != null) {
                                ((ViewGroup) nativeExpressAd.getParent()).removeView(nativeExpressAd);
                            }
                            expressAdViewHolder.container.addView(nativeExpressAd);
                        }
                    }
                    break;
                // The footer has nothing to bind.
                case typeFooter:
                    FooterViewHolder footer = (FooterViewHolder) holder;
                    break;
            }
        } catch (Throwable ex) {
            // Any failure while binding goes to Analytics.reportError and the row may stay partly bound.
            // Exceptions from a click are only printed.
            Analytics.reportError(context, ex);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case typeSingle:
                View view = inflater.inflate(R.layout.single_news_item, parent, false);
                holder = new SingleViewHolder(view);
                break;
            case typeVideo:
                View view2 = inflater.inflate(R.layout.news_video_item, parent, false);
                holder = new VideoViewHolder(view2);
                break;
            case typeExpressAd:
                View view3 = inflater.inflate(R.layout.expressadview_news_item, parent, false);
                holder = new ExpressAdViewHolder(view3);
                break;
            case typeCsjAd:
                View view4 = inflater.inflate(R.layout.expressadview_news_csj_item, parent, false);
                holder = new CsjAdViewHolder(view4);
                break;
            case typeThird:
                View view5 = inflater.inflate(R.layout.news_item_third, parent, false);
                holder = new ThirdViewHolder(view5);
                break;
            // Uses the same layout as typeThird but a holder that sizes its images once at
            // creation.
            case typeThirdImage:
                View view6 = inflater.inflate(R.layout.news_item_third, parent, false);
                holder = new ThirdImageViewHolder(view6);
                break;
            case typeFooter:
                View view7 = inflater.inflate(R.layout.news_item_footer, parent, false);
                holder = new FooterViewHolder(view7);
                break;
        }
        return holder;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the frame that receives a TTNativeExpressAd view; bind checks it for null before use.
     */
    private class CsjAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;

        public CsjAdViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.news_csj_ad_item_framelayout);
        }
    }

    /**
     * Holds the frame that receives a NativeExpressADView, resized at bind time from
     * DisplayUtil.expressAdHeight.
     */
    private class ExpressAdViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;

        public ExpressAdViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * Views of the three-image news row; bind resizes and fills them on each bind.
     */
    class ThirdViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, source, divideLine;
        private ImageView image1, image2, image3,baiduImage;

        public ThirdViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.third_title);
            time = view.findViewById(R.id.third_time);
            source = view.findViewById(R.id.third_source);
            image1 = view.findViewById(R.id.third_img1);
            image2 = view.findViewById(R.id.third_img2);
            image3 = view.findViewById(R.id.third_img3);
            divideLine = view.findViewById(R.id.divideLine_third);
            baiduImage = view.findViewById(R.id.thirdpic_baidu_iv);
        }
    }

    /**
     * Same views as ThirdViewHolder, but image heights are set here from itemHeight, once per
     * holder rather than on each bind.
     */
    private class ThirdImageViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, source, divideLine;
        private ImageView image1, image2, image3,baiduImage;

        public ThirdImageViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.third_title);
            time = view.findViewById(R.id.third_time);
            source = view.findViewById(R.id.third_source);
            image1 = view.findViewById(R.id.third_img1);
            image2 = view.findViewById(R.id.third_img2);
            image3 = view.findViewById(R.id.third_img3);
            divideLine = view.findViewById(R.id.divideLine_third);
            baiduImage = view.findViewById(R.id.thirdpic_baidu_iv);

            // One params object with the new height is shared by the three images.
            ViewGroup.LayoutParams params = image1.getLayoutParams();
            params.height = itemHeight;
            image1.setLayoutParams(params);
            image2.setLayoutParams(params);
            image3.setLayoutParams(params);
        }
    }

    /**
     * The time view shows the video duration and hot shows the play count.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, name, divideLine, hot;
        private ImageView videoImage;

        public VideoViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title_video_tx);
            videoImage = view.findViewById(R.id.url_video_image);
            time = view.findViewById(R.id.time_video_tx);
            name = view.findViewById(R.id.name_video_tx);
            divideLine = view.findViewById(R.id.divideLine_video);
            hot = view.findViewById(R.id.hot_video_tx);
        }
    }

    /**
     * Views of the single-image news row; bind sets the image's width and height each time.
     */
    class SingleViewHolder extends RecyclerView.ViewHolder {

        private TextView title, time, source, divideLine;
        private ImageView image;

        public SingleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.single_title);
            time = view.findViewById(R.id.single_time);
            source = view.findViewById(R.id.single_source);
            image = view.findViewById(R.id.single_img);
            divideLine = view.findViewById(R.id.divideLine_s);
        }
    }

    /**
     * Called on a row tap with the raw adapter position and the row's view.
     */
    public static interface OnItemClickListener {

        public void onItemClick(int position, View view);
    }

}
