/*
 * Response model for the health log list: Data holds work items grouped under type keys, plus a
 * map from those keys to display names. getWorkItems flattens the groups into one list and stamps
 * each item with its type's display name. getArticles then merges the article lists of a given set
 * of items.
 */
package com.tc.sport.modle.response;

import android.text.TextUtils;

import com.tc.sport.modle.ArticleJson;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.WorkItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HealthLogsResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns an empty list, never null, when data or either map is missing or empty. Items whose
     * key has no display name, or an empty one, are dropped. For groups {a:[x,y], b:[z]} and names
     * {a:"Run"}, the result is [x,y], both named Run, and z is left out. Order follows the work
     * map's iteration order.
     */
    public ArrayList<WorkItem> getWorkItems() {
        ArrayList<WorkItem> workItems = new ArrayList<>();
        if(data == null || data.getType_cn_map() == null || data.getType_cn_map().isEmpty()
                || data.getWork_json() == null || data.getWork_json().isEmpty())
            return workItems;

        Map<String, String> typeMap = data.getType_cn_map();
        Map<String, List<WorkItem>> workMap =  data.getWork_json();

        Set<Map.Entry<String, List<WorkItem>>> set =  workMap.entrySet();
        Iterator<Map.Entry<String, List<WorkItem>>> it =  set.iterator();
        Map.Entry<String, List<WorkItem>> entry;
        while (it.hasNext()){
            entry = it.next();
            String key = entry.getKey();
            List<WorkItem> list = entry.getValue();
            for (WorkItem workItem: list) {
                String typeName = typeMap.get(key);
                if(!TextUtils.isEmpty(typeName)){
                    workItem.setTypeName(typeName);
                    workItems.add(workItem);
                }
            }
        }

        return workItems;
    }

    /**
     * Concatenates the article lists in item order and skips items whose list is null; null or
     * empty input gives an empty list.
     */
    public ArrayList<ArticleJson> getArticles(List<WorkItem> workItems){
        ArrayList<ArticleJson> allArticles = new ArrayList<>();
        if(workItems == null || workItems.isEmpty())
            return allArticles;

        for(WorkItem wi: workItems){
            List<ArticleJson> articles = wi.getArticle_json();
            if(articles != null){
                allArticles.addAll(articles);
            }
        }
        return allArticles;
    }

    public static class Data implements Serializable {
        private String real_time;
        private String recover_time;

        /**
         * Keyed by the same type keys as type_cn_map; getWorkItems joins the two maps on those
         * keys.
         */
        private Map<String, List<WorkItem>> work_json;
        private Map<String, String> type_cn_map;

        public String getReal_time() {
            return real_time;
        }

        public void setReal_time(String real_time) {
            this.real_time = real_time;
        }

        public String getRecover_time() {
            return recover_time;
        }

        public void setRecover_time(String recover_time) {
            this.recover_time = recover_time;
        }

        public Map<String, List<WorkItem>> getWork_json() {
            return work_json;
        }

        public void setWork_json(Map<String, List<WorkItem>> work_json) {
            this.work_json = work_json;
        }

        public Map<String, String> getType_cn_map() {
            return type_cn_map;
        }

        public void setType_cn_map(Map<String, String> type_cn_map) {
            this.type_cn_map = type_cn_map;
        }
    }

}
