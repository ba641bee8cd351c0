package com.tc.sport.modle;

import java.io.Serializable;
import java.util.List;

/**
 * One exercise of a recovery plan or health schedule. typeName is filled on the client from the
 * reply's type_cn_map; the item travels in an ArrayList extra, so it is Serializable.
 */
public class WorkItem implements Serializable {

    private String pic;
    private String typeName;
    private String action_name;
    private String action_ctn;
    private List<ArticleJson> article_json;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public String getAction_ctn() {
        return action_ctn;
    }

    public void setAction_ctn(String action_ctn) {
        this.action_ctn = action_ctn;
    }

    public List<ArticleJson> getArticle_json() {
        return article_json;
    }

    public void setArticle_json(List<ArticleJson> article_json) {
        this.article_json = article_json;
    }
}
