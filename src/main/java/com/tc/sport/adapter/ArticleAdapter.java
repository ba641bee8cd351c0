/*
 * Turns an article's content into list rows: each ArticleDataWrap in mData holds an article
 * element (list, subtitle, image, ordered or unordered list), a comment or a comment title.
 * getItemViewType maps each entry to one of six view types. getView derives a matching type
 * string, then builds a new row or takes its holder back from a recycled view's tag, and fills it
 * from the entry. The two must agree, because the list hands back a recycled view only for rows of
 * the same view type, and getView casts its tag to the holder its type string expects. Images and
 * comment avatars load through Glide.
 */
package com.tc.sport.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.tc.sport.R;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.customview.Paragraphs;
import com.tc.sport.customview.ParagraphsWithNo;
import com.tc.sport.modle.ArticleDataWrap;
import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.CommentListResponse;
import com.tc.sport.modle.CommentTitle;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * <p/>
 * 资料详情adapter
 */
public class ArticleAdapter extends BaseAdapter<ArticleDataWrap> {
    /**
     * Element type names, matched case-insensitively against ArticleJson.getType(); COMMENT and
     * COMMENT_TITLE are never read from the data and only tag rows inside getView.
     */
    public static final String LIST_TYPE = "list";
    public static final String SUBTITLE_TYPE = "subtitle";
    public static final String IMAGE_TYPE = "image";
    public static final String ORDERED_LIST_TYPE = "orderedList";
    public static final String UNORDERED_LIST_TYPE = "unorderedList";
    public static final String COMMENT = "comment";
    public static final String COMMENT_TITLE = "comment_title";


    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the wrapped entry.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the view type by the entry's class, then for article elements by their type name: list
     * and unorderedList share 0, subtitle 1, image 2, orderedList 3, comment 4, comment title 5.
     * An article element with any other type name, and an entry of any other class, falls to 0.
     * For example an element typed "IMAGE" gives 2, because the match ignores case.
     */
    @Override
    public int getItemViewType(int position) {
        int result = 0;
        ArticleDataWrap wrap = mData.get(position);
        Object object = wrap.getData();
        // Starting from an empty string, the += below makes a null type read as the text "null",
        // which matches no name.
        String type = "";
        if (object instanceof ArticleJson) {
            type += (((ArticleJson) object).getType());

            if (LIST_TYPE.equalsIgnoreCase(type)) {
                result = 0;
            } else if (SUBTITLE_TYPE.equalsIgnoreCase(type)) {
                result = 1;
            } else if (IMAGE_TYPE.equalsIgnoreCase(type)) {
                result = 2;
            } else if (ORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
                result = 3;
            } else if (UNORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
                result = 0;
            }
        } else if (object instanceof CommentListResponse.DataBean.CommentListBean) {
            result = 4;
        } else if (object instanceof CommentTitle) {
            result = 5;
        }
        return result;
    }

    /**
     * Must cover every value getItemViewType returns, 0 to 5, since the list keeps its recycled
     * views per type.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Only the holder for this row's type is filled in; the others stay null and are not read.
        ViewHolderParagraphs vhp = null;
        ViewHolderParagraphsNo vhpo = null;
        ViewHolderTitle vht = null;
        ViewHolderImage vhi = null;
        ViewHolderComment vhc = null;
        final String type;
        ArticleJson articleJson = null;
        CommentListResponse.DataBean.CommentListBean comment = null;


        ArticleDataWrap wrap = mData.get(position);

        if (wrap.getData() instanceof ArticleJson) {
            articleJson = (ArticleJson) wrap.getData();
            // An element of an unknown or null type is drawn as a list, like the rows that share
            // its view type 0.
            type = getItemViewType(position) == 0 ? LIST_TYPE : "" + articleJson.getType();

        } else if (wrap.getData() instanceof CommentListResponse.DataBean.CommentListBean) {
            comment = (CommentListResponse.DataBean.CommentListBean) wrap.getData();
            type = COMMENT;
        } else {
            type = COMMENT_TITLE;
        }
        // A fresh row builds its view and holder and stores the holder in the tag; the comment
        // title row is a bare TextView with no tag, since the fill step writes to the view
        // directly.
        if (convertView == null) {
            if (LIST_TYPE.equalsIgnoreCase(type)) {
                vhp = new ViewHolderParagraphs();
                vhp.paragraphs = new Paragraphs(mContext);
                convertView = vhp.paragraphs;

                convertView.setTag(vhp);
            } else if (SUBTITLE_TYPE.equalsIgnoreCase(type)) {
                vht = new ViewHolderTitle();
                convertView = mInflater.inflate(R.layout.item_article_datail_subtitle, viewGroup, false);
                vht.tvSubTitle = (TextView) convertView.findViewById(R.id.article_detail_tvSubTitle);
                convertView.setTag(vht);
            } else if (IMAGE_TYPE.equalsIgnoreCase(type)) {
                vhi = new ViewHolderImage();
                convertView = mInflater.inflate(R.layout.item_article_datail_pic, viewGroup, false);
                vhi.ivPic = (ImageView) convertView.findViewById(R.id.article_detail_pic);

                convertView.setTag(vhi);
            } else if (ORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
                vhpo = new ViewHolderParagraphsNo();
                vhpo.paragraphsWithNo = new ParagraphsWithNo(mContext);
                convertView = vhpo.paragraphsWithNo;
                convertView.setTag(vhpo);
            } else if (UNORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
                vhp = new ViewHolderParagraphs();
                vhp.paragraphs = new Paragraphs(mContext);
                convertView = vhp.paragraphs;
                convertView.setTag(vhp);
            } else if (COMMENT.equalsIgnoreCase(type)) {
                vhc = new ViewHolderComment();
                convertView = mInflater.inflate(R.layout.item_comment_list_2, null);
                vhc.ivAvatar = (CircleImageView) convertView.findViewById(R.id.comment_list_head);
                vhc.tvNickName = (TextView) convertView.findViewById(R.id.comment_list_phone);
                vhc.tvTime = (TextView) convertView.findViewById(R.id.comment_list_date);
                vhc.tvContent = (TextView) convertView.findViewById(R.id.comment_list_content);
                convertView.setTag(vhc);
            } else if (COMMENT_TITLE.equalsIgnoreCase(type)) {
                TextView tvCommentTitle = (TextView) mInflater.inflate(R.layout.item_comment_title, null);
                convertView = tvCommentTitle;
            }
        } else {
            // The list recycles views within one view type, so the tag holds the holder that was
            // stored for this type string; for the comment title no holder is read.
            if (LIST_TYPE.equalsIgnoreCase(type)) {
                vhp = (ViewHolderParagraphs) convertView.getTag();
            } else if (SUBTITLE_TYPE.equalsIgnoreCase(type)) {
                vht = (ViewHolderTitle) convertView.getTag();
            } else if (IMAGE_TYPE.equalsIgnoreCase(type)) {
                vhi = (ViewHolderImage) convertView.getTag();
            } else if (ORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
                vhpo = (ViewHolderParagraphsNo) convertView.getTag();
            } else if (UNORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
                vhp = (ViewHolderParagraphs) convertView.getTag();
            } else if (COMMENT.equalsIgnoreCase(type)) {
                vhc = (ViewHolderComment) convertView.getTag();
            }
        }
        // Fills the row; articleJson is set for every article type and comment for the comment
        // type, matching how type was chosen above.
        if (LIST_TYPE.equalsIgnoreCase(type)) {
            vhp.paragraphs.setParagraphsContent(articleJson.getParagraphs(), true);
        } else if (SUBTITLE_TYPE.equalsIgnoreCase(type)) {
            vht.tvSubTitle.setText(articleJson.getText());
        } else if (IMAGE_TYPE.equalsIgnoreCase(type)) {
            // The anonymous target below can only reach a final local, so the holder is copied
            // here.
            final ViewHolderImage imageHolder = vhi;
            // Loads the picture at full size so its real width and height can be read in
            // onResourceReady. The target is bound to the image view, so a recycled row's older
            // load is cancelled and the placeholder shows until this one arrives.
            Glide.with(mContext).load(articleJson.getSrc() + "")
                    .asBitmap()
                    .placeholder(R.drawable.placeholder_icon)
                    .error(R.drawable.placeholder_icon)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new BitmapImageViewTarget(imageHolder.ivPic) {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // scale the view height to the screen width, keeping the picture's aspect ratio
                            int picW = resource.getWidth();
                            int picH = resource.getHeight();
                            float picR = (float) picW / picH;
                            int ivW = CommonUtil.getScreenWidth(mContext);
                            // Worked example: an 800 by 600 picture gives picR 1.333; on a
                            // 1080-pixel-wide screen the view height becomes 1080 / 1.333 = 810.
                            int ivH = (int) (ivW / picR);
                            // The cast expects the image view's parent in item_article_datail_pic
                            // to be a FrameLayout; any other parent type throws ClassCastException
                            // here.
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageHolder.ivPic.getLayoutParams();
                            params.height = ivH;
                            imageHolder.ivPic.setLayoutParams(params);

                            // The override does not call the BitmapImageViewTarget superclass, so
                            // the bitmap has to be set here; without this line the placeholder
                            // would stay.
                            imageHolder.ivPic.setImageBitmap(resource);
                        }
                    });
        }
        else if (ORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
            vhpo.paragraphsWithNo.setParagraphsContent(articleJson.getParagraphs());
        } else if (UNORDERED_LIST_TYPE.equalsIgnoreCase(type)) {
            vhp.paragraphs.setParagraphsContent(articleJson.getParagraphs(), true);
        } else if (COMMENT.equalsIgnoreCase(type)) {
            // Needs the same final copy as the image branch. The default user icon shows while the
            // avatar loads and stays if it is missing or fails to load.
            final ViewHolderComment commentHolder = vhc;
            Glide.with(mContext).load(comment.getHead_img())
                    .asBitmap()
                    .placeholder(R.drawable.icon_default_user)
                    .error(R.drawable.icon_default_user)
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(commentHolder.ivAvatar) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // As in the image target, the override skips the superclass, so the
                            // avatar bitmap is set by hand.
                            commentHolder.ivAvatar.setImageBitmap(resource);
                        }
                    });
            // The text fields are set at once, while the avatar arrives later through the target.
            vhc.tvNickName.setText(comment.getNick_name());
            vhc.tvTime.setText(comment.getCreate_time());
            vhc.tvContent.setText(comment.getUser_msg());
        } else if (COMMENT_TITLE.equalsIgnoreCase(type)) {
            ((TextView) convertView).setText("评论");
        }
        // Returns the recycled view, or the one built in the creation branch for a new row.
        return convertView;
    }

    /**
     * Holders live in each row's tag so a recycled row skips findViewById; each holds only the
     * views its row type fills.
     */
    private static class ViewHolderTitle {
        TextView tvSubTitle;
    }

    private static class ViewHolderImage {
        ImageView ivPic;
    }

    private static class ViewHolderParagraphs {
        Paragraphs paragraphs;
    }

    private static class ViewHolderParagraphsNo {
        ParagraphsWithNo paragraphsWithNo;
    }

    private static class ViewHolderComment {
        CircleImageView ivAvatar;
        TextView tvNickName;
        TextView tvTime;
        TextView tvContent;
    }

}
