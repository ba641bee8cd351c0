/*
 * Drives a home feed list whose rows come in four layouts, chosen by each item's own view type:
 * banner carousel, section title, log card and article card. Article cards show a short text
 * preview built from the first text block of the article's JSON body. While the busy flag is set,
 * previews not yet cached show a loading text and their TextView is tagged. setArticleContent
 * later fills those tagged rows among the visible children and caches each preview by position.
 * Banner and comment taps are forwarded to listeners the host registers.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tc.sport.R;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.HomeResponse;
import com.tc.sport.util.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @className HomeAdapter
 * @desc 首页ListView适配器
 */
public class HomeAdapter extends BaseAdapter<HomeResponse.DataBean.ArticleListBean> {


    /**
     * View type codes carried by items. They must stay within 0 to 3, because getViewTypeCount
     * reports 4 types and ListView requires every item's type to be below that count.
     */
    public static final int VIEW_BANNER = 0;
    public static final int VIEW_TITLE = 1;
    public static final int VIEW_LOG = 2;
    public static final int VIEW_ARTICLE = 3;

    /**
     * Preview strings keyed by list position. Soft references let the system reclaim them under
     * memory pressure, so every read checks both the map entry and its referent.
     */
    private Map<Integer, SoftReference<String>> contentCache ;
    private OnCommentClickListener onCommentClickListener;
    /**
     * Set through setBusy. When true, getView defers building any preview that is not already
     * cached.
     */
    private boolean busy = false;
    private OnAdClickListener onAdClickListener;

    public HomeAdapter(Context context) {
        super(context);
        contentCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HomeResponse.DataBean.ArticleListBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void setData(List<HomeResponse.DataBean.ArticleListBean> data) {
        // Cached previews are keyed by position, so they are dropped before new data arrives.
        // Otherwise row 3 of the new list could show the preview of the old row 3.
        contentCache.clear();
        super.setData(data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item supplies its own layout code, so getItem must return a non-null item for every
        // position in range.
        return getItem(position).getViewType();
    }


    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeViewHolder viewHolder = null;
        BannerHolder bannerHolder = null;
        LogHolder logHolder = null;
        TitleHolder titleHolder = null;
        int viewType = getItemViewType(position);
        // Because getItemViewType separates the four layouts, a recycled convertView always
        // carries the holder class matching viewType. This is what makes the casts in the else
        // branch hold.
        if (convertView == null) {
            if (viewType == VIEW_BANNER) {
                convertView = mInflater.inflate(R.layout.item_home_banner, null);
                bannerHolder = new BannerHolder();
                bannerHolder.banner = (Banner) convertView.findViewById(R.id.banner);
                // The banner gets its image loader and an empty image list once, at inflation.
                // Later binds only feed it pictures.
                bannerHolder.banner.setImageLoader(new GlideImageLoader());
                bannerHolder.banner.setImages(new ArrayList<String>());
                convertView.setTag(bannerHolder);
            } else if (viewType == VIEW_LOG) {
                convertView = mInflater.inflate(R.layout.item_home_log, null);
                logHolder = new LogHolder();
                logHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_bg);
                logHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                logHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(logHolder);
            } else if (viewType == VIEW_TITLE) {
                convertView = mInflater.inflate(R.layout.item_home_title, null);
                titleHolder = new TitleHolder();
                titleHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(titleHolder);
            } else {
                convertView = mInflater.inflate(R.layout.item_home_page, null);
                viewHolder = new HomeViewHolder();
                viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.home_page_big_img);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.home_page_big_title);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.home_page_content_tv);
                viewHolder.tvTag = (TextView) convertView.findViewById(R.id.home_page_big_tag);
                viewHolder.tvCommentCount = (TextView) convertView.findViewById(R.id.home_page_tvComment);
                viewHolder.vCommentLayout = convertView.findViewById(R.id.comment_layout);
                convertView.setTag(viewHolder);
            }
        } else {
            if (viewType == VIEW_BANNER) {
                bannerHolder = (BannerHolder) convertView.getTag();
            } else if (viewType == VIEW_LOG) {
                logHolder = (LogHolder) convertView.getTag();
            } else if (viewType == VIEW_TITLE) {
                titleHolder = (TitleHolder) convertView.getTag();
            } else
                viewHolder = (HomeViewHolder) convertView.getTag();
        }
        final HomeResponse.DataBean.ArticleListBean articleListBean = mData.get(position);
        if (viewType == VIEW_BANNER) {
            List<String> pics = articleListBean.getPics();
            // A missing or empty picture list leaves the banner with whatever images it last had.
            if (pics != null && !pics.isEmpty()) {
                bannerHolder.banner.update(pics);
            }
            // The listener is reset on every bind. The position it receives is the banner page
            // index, not the list row.
            bannerHolder.banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (onAdClickListener != null) {
                        onAdClickListener.onClick(position);
                    }
                }
            });
        } else if (viewType == VIEW_LOG) {
            Glide.with(mContext).load(articleListBean.getLogPicId())
                    .placeholder(R.drawable.placeholder_icon)
                    .error(R.drawable.placeholder_icon)
                    .into(logHolder.ivPic);
            logHolder.tvTitle.setText(articleListBean.getTitle());
            logHolder.tvContent.setText(articleListBean.getContent());
        } else if (viewType == VIEW_TITLE) {
            titleHolder.tvTitle.setText(articleListBean.getTitle());
        } else {
            if (articleListBean != null) {
                if (articleListBean.getPics() != null && articleListBean.getPics().size() > 0) {
                    Glide.with(mContext).load(articleListBean.getPics().get(0))
                            .placeholder(R.drawable.placeholder_icon)
                            .error(R.drawable.placeholder_icon)
                            .into(viewHolder.ivPic);
                } else {
                    // Cancels a recycled row's earlier load and puts back its placeholder.
                    Glide.clear(viewHolder.ivPic);
                }
                viewHolder.tvTitle.setText(articleListBean.getTitle());
                // When not busy, the preview is built on the spot without caching, and the null
                // tag tells setArticleContent the row needs nothing more. When busy and uncached,
                // a placeholder is shown and the adapter itself is set as a non-null marker tag.
                if (!busy) {
                    viewHolder.tvContent.setText(createContent(articleListBean));
                    viewHolder.tvContent.setTag(null);
                } else {
                    if (hasContentCache(position)) {
                        viewHolder.tvContent.setText(getContentCache(position));
                        viewHolder.tvContent.setTag(null);
                    } else {
                        viewHolder.tvContent.setText(LOADING);
                        viewHolder.tvContent.setTag(this);
                    }
                }
                // The article type string gets a fixed suffix appended to form the tag label.
                viewHolder.tvTag.setText(articleListBean.getType_str() + "知识");
            }
            viewHolder.tvCommentCount.setText(articleListBean.getComment_num());
            // Replaced on each bind, so a comment tap reports the article id of the item this row
            // currently shows.
            viewHolder.vCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCommentClickListener != null) {
                        onCommentClickListener.onClick(articleListBean.getArticle_id());
                    }
                }
            });
        }

        return convertView;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Pairs with the busy flag. It walks the visible children and finds each article row whose
     * content view still carries the marker tag. For each one it computes the adapter position,
     * reads or builds the preview, caches it and clears the marker.
     */
    public void setArticleContent(AbsListView listView) {
        final int start = listView.getFirstVisiblePosition();

        for (int i = 0, j = listView.getChildCount(); i < j; i++) {
            final View view = listView.getChildAt(i);

            if (null != view) {
                final Object tag = view.getTag();

                // Only article rows use HomeViewHolder, so banner, title and log rows are skipped
                // here.
                if (null != tag && tag instanceof HomeViewHolder) {
                    HomeViewHolder holder = (HomeViewHolder) tag;

                    if (holder.tvContent.getTag() != null) {
                        // Child index i maps to adapter position by adding the first visible
                        // position: with the first visible position at 10, child 2 is item 12.
                        final int position = start + i;
                        final String content;
                        if (!hasContentCache(position)) {
                            HomeResponse.DataBean.ArticleListBean articleListBean = getItem(position);
                            content = createContent(articleListBean);
                            setupContentCache(position, content);
                        } else {
                            content = getContentCache(position);
                        }
                        holder.tvContent.setText(content);
                        holder.tvContent.setTag(null);
                    }
                }
            }
        }
    }

    static class BannerHolder {
        Banner banner;
    }

    static class TitleHolder {
        TextView tvTitle;
    }

    static class LogHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvContent;
    }

    static class HomeViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvContent;
        TextView tvTag;
        TextView tvCommentCount;
        View vCommentLayout;
    }

    /**
     * Stores the preview for a position. It keeps an existing live reference and wraps the new
     * text only when no entry exists or its referent has been cleared.
     */
    private void setupContentCache(final int position, final String content) {
        SoftReference<String> cache = contentCache.get(position);
        if (cache == null || cache.get() == null) {
            cache = new SoftReference<>(content);
        }
        contentCache.put(position, cache);
    }

    private boolean hasContentCache(final int position) {
        SoftReference<String> cache = contentCache.get(position);
        return cache != null && cache.get() != null;
    }

    /**
     * Call only after hasContentCache returns true. A missing map entry makes this throw
     * NullPointerException.
     */
    private String getContentCache(final int position) {
        return contentCache.get(position).get();
    }

    public static final String LOADING = "加载中...";
    /**
     * Preview length threshold. Paragraphs stop being appended once the text reaches this many
     * characters, so the result can run past it by up to one paragraph.
     */
    private static final int MAX_COUNT = 80;

    /**
     * Picks the first block in the article JSON whose type is neither image nor subtitle
     * (case-insensitive) and that has paragraphs. It joins that block's paragraphs, each followed
     * by a space, until the length reaches MAX_COUNT, then turns newlines into spaces. For
     * paragraphs of 50 and 40 characters, the first gives 51, which is under 80, and the second
     * gives 92, so both are kept. Returns an empty string when there is no JSON body.
     */
    private String createContent(HomeResponse.DataBean.ArticleListBean articleListBean) {
        if (articleListBean.getArticle_json() != null){
            ArticleJson targetArticle = null;
            for (ArticleJson json:articleListBean.getArticle_json()) {
                if ("image".equalsIgnoreCase(json.getType())) {
                } else if ("subtitle".equalsIgnoreCase(json.getType())) {
                }else {
                    if (json.getParagraphs() != null &&!json.getParagraphs().isEmpty()) {
                        targetArticle = json;
                        break;
                    }
                }
            }
            // With no qualifying block the builder stays empty, so the preview is an empty string.
            StringBuilder stringBuilder = new StringBuilder(MAX_COUNT);
            stringBuilder.append("");
            if (targetArticle!=null&&targetArticle.getParagraphs()!=null) {
                List<String> contents = targetArticle.getParagraphs();
                for (String c:contents) {
                    stringBuilder.append(c).append(" ");
                    if (stringBuilder.length()>=MAX_COUNT){
                        break;
                    }
                }
            }
            String content = stringBuilder.toString().replace("\n"," ");
            return content;
        }
        return "";
    }

    /**
     * Receives the article id when a card's comment area is tapped.
     */
    public interface OnCommentClickListener {
        void onClick(String articleId);
    }

    /**
     * Receives the banner page index of a tapped ad.
     */
    public interface OnAdClickListener {
        void onClick(int position);
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

}
