package com.tc.sport.modle;

/**
 * One row of ArticleAdapter: an article block, a comment or the comment title.
 */
public class ArticleDataWrap<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
