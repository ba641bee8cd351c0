/*
 * Binds article summaries into the same card layout the home feed uses: first picture, title,
 * short text preview, comment count and type tag. The preview is rebuilt on every bind from the
 * first text block of the article's JSON body, with no caching. Taps on a card's comment area pass
 * the article id to a listener registered through setOnCommentClickListener.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tc.sport.R;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.response.ArticleResponse;

import java.util.List;

/**
 * @className NapeListAdapter
 */
public class NapeListAdapter extends BaseAdapter<ArticleResponse.DataBean.ArticleListBean> {
    
    public NapeListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_page, parent, false);
            viewHolder = new HomeViewHolder();
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.home_page_big_img);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.home_page_big_title);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.home_page_content_tv);
            viewHolder.tvTag = (TextView) convertView.findViewById(R.id.home_page_big_tag);
            viewHolder.tvComment = (TextView) convertView.findViewById(R.id.home_page_tvComment);
            viewHolder.vCommentLayout = convertView.findViewById(R.id.comment_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeViewHolder) convertView.getTag();
        }
        final ArticleResponse.DataBean.ArticleListBean articleListBean = mData.get(position);
        // A null entry skips all binding, leaving the recycled row's earlier content in place.
        if (articleListBean != null){
            viewHolder.tvTitle.setText(articleListBean.getTitle());
            // Only the first entry of the picture list is loaded into the card image.
            if (articleListBean.getPics() != null && articleListBean.getPics().size() > 0) {
                Glide.with(mContext).load(articleListBean.getPics().get(0))
                        .placeholder(R.drawable.placeholder_icon)
                        .error(R.drawable.placeholder_icon)
                        .into(viewHolder.ivPic);
            } else {
                // Cancels a recycled row's earlier load and puts back its placeholder.
                Glide.clear(viewHolder.ivPic);
            }
            if (articleListBean.getArticle_json() != null){
                ArticleJson targetArticle = null;
                // Image and subtitle blocks, matched case-insensitively, are skipped. The first
                // other block with at least one paragraph becomes the preview source.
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
                StringBuilder stringBuilder = new StringBuilder(MAX_COUNT);
                stringBuilder.append("");
                if (targetArticle!=null&&targetArticle.getParagraphs()!=null) {
                    List<String> contents = targetArticle.getParagraphs();
                    // Each paragraph is appended with a trailing space, and appending stops once
                    // the length reaches MAX_COUNT. With three 30-character paragraphs the builder
                    // holds 31, then 62, then 93, so all three are kept and the text exceeds 80.
                    for (String c:contents) {
                        stringBuilder.append(c).append(" ");
                        if (stringBuilder.length()>=MAX_COUNT){
                            break;
                        }
                    }
                }
                // Newlines inside paragraphs become spaces so the preview reads as one run of
                // text.
                String content = stringBuilder.toString().replace("\n"," ");
                viewHolder.tvContent.setText(content);
            }else {
                // Without a JSON body the preview is cleared, so a recycled row does not keep
                // another article's text.
                viewHolder.tvContent.setText("");
            }

            viewHolder.tvComment.setText(articleListBean.getComment_num());
            // The type string gets a fixed suffix appended to form the tag label.
            viewHolder.tvTag.setText(articleListBean.getType_str() + "知识");
            // Re-set on every bind so the tap reports the article id of the item this row
            // currently shows. Nothing happens if no listener is registered.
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

    static class HomeViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvContent;
        TextView tvComment;
        TextView tvTag;
        View vCommentLayout;
    }

    /**
     * Character threshold for the preview. The builder's initial capacity matches it, but the text
     * may grow past it.
     */
    private static final int MAX_COUNT = 80;

    public interface OnCommentClickListener {
        void onClick(String articleId);
    }

    private OnCommentClickListener onCommentClickListener;

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }
}
