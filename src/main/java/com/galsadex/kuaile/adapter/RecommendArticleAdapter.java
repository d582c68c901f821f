/*
 * Lists recommended articles, each with a cover picture, the author's round avatar, title, author
 * name, read count and a row of tags. Tapping the avatar opens a chat with the author through
 * IntoStartChatListener, unless the author is the signed-in user. The caller owns both lists.
 * addItem appends articles, and checkIsRepeat records ids so repeats across pages can be skipped.
 */
package com.galsadex.kuaile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.bean.ArticleBean;
import com.galsadex.kuaile.bean.MainMessageBean;
import com.galsadex.kuaile.listener.IntoStartChatListener;
import com.galsadex.kuaile.util.AddDesignationUtil;
import com.galsadex.kuaile.util.CircleNetworkImageView;
import com.galsadex.kuaile.util.GetImagePath;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class RecommendArticleAdapter extends BaseAdapter {
    ArrayList<ArticleBean> list;
    ArrayList<Long> idList;
    Context context;


    /**
     * Both lists are stored by reference, so the caller sees every id that checkIsRepeat adds.
     */
    public RecommendArticleAdapter(Context context,
                                   ArrayList<ArticleBean> list, ArrayList<Long> idList) {
        this.context = context;
        this.list = list;
        this.idList = idList;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the article id as the row id, and -1 when there is no list.
        return list == null ? -1 : list.get(position).getId();
    }

    /**
     * Returns true for an id already recorded. Otherwise it stores the id and returns false.
     */
    public boolean checkIsRepeat(long id) {
        boolean isContain = idList.contains(id);
        if (!isContain) {
            idList.add(id);
        }
        return isContain;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched once per bind and shared by both image views.
        ImageLoader imageLoader = RequestManager.getImageLoader();
        ArticleViewHolder articleViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.subject_article_item, null);
            articleViewHolder = new ArticleViewHolder();
            articleViewHolder.article_authorHeadImg = (CircleNetworkImageView) convertView
                    .findViewById(R.id.article_authorHeadImg);
            articleViewHolder.article_Title = (TextView) convertView
                    .findViewById(R.id.article_Title);
            articleViewHolder.articleIMG = (NetworkImageView) convertView
                    .findViewById(R.id.articleIMG);
            articleViewHolder.article_Author = (TextView) convertView
                    .findViewById(R.id.article_Author);
            articleViewHolder.readedCount = (TextView) convertView
                    .findViewById(R.id.readedCount);
            articleViewHolder.article_markLayout = (LinearLayout) convertView.findViewById(R.id.article_markLayout);
            convertView.setTag(articleViewHolder);
        } else {
            articleViewHolder = (ArticleViewHolder) convertView.getTag();
        }
        ArticleBean bean = list.get(position);
        //设置图片
        articleViewHolder.articleIMG.setImageUrl(GetImagePath.getImagePath(bean.getImgName(), 0, 0), imageLoader);
        articleViewHolder.article_authorHeadImg.setImageUrl(GetImagePath.getImagePath(bean.getAuthorHeadImg(), 0, 0), imageLoader);
        // Compares the global signed-in user id with the author id, and builds a chat target only
        // when the author is someone else.
        if (MyApp.userId != bean.getAuthorId()) {
            MainMessageBean messagebean = new MainMessageBean();
            messagebean.setPersonalName(bean.getAuthor());
            messagebean.setPersonalId(bean.getAuthorId());
            // Every author is given personal type 20 here.
            messagebean.setPersonalType(20);
            articleViewHolder.article_authorHeadImg.setOnClickListener(new IntoStartChatListener(context, messagebean));
        } else {
            // A reused row may still carry the previous author's chat listener.
            articleViewHolder.article_authorHeadImg.setOnClickListener(null);
        }
        articleViewHolder.article_Title.setText(bean.getTitle());
        articleViewHolder.article_Author.setText(bean.getAuthor());
        articleViewHolder.readedCount.setText(bean.getReadNum());
        if (articleViewHolder.article_markLayout.getChildCount() > 0) {   //清除复用视图中的旧标签
            articleViewHolder.article_markLayout.removeAllViews();
        }


        // After the clear above, the layout is empty, so tags are added whenever the article has
        // at least one. An empty mark list adds nothing, and getMarkList must not return null.
        if (articleViewHolder.article_markLayout.getChildCount() < bean.getMarkList().size()) {
            new AddDesignationUtil().add(context, articleViewHolder.article_markLayout, bean.getMarkList());
        }
        return convertView;
    }

    /**
     * Appends to the caller's list without notifying the view.
     */
    public void addItem(ArticleBean bean) {
        list.add(bean);
    }

    /**
     * Holds the views found once per inflated row; it is kept in the row's tag.
     */
    private class ArticleViewHolder {
        TextView article_Title, article_Author, readedCount;
        CircleNetworkImageView article_authorHeadImg;
        NetworkImageView articleIMG;
        LinearLayout article_markLayout;

    }


}
