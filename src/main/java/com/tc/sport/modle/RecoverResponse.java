/*
 * Response whose data block holds expert details, two maps of work items keyed by type id, and a
 * map from type id to display name. getWorkItems and getHomeWorkItems flatten work_json or
 * home_json into one list, stamping each item with its type name and dropping items whose type has
 * no name. getArticles takes a WorkItem list, such as one those two return, and joins the items'
 * article lists into one list.
 */
package com.tc.sport.modle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecoverResponse extends BaseResponse {

    /**
     * Null until set; both flatten helpers return an empty list when it is null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 解析数据
     */
    public ArrayList<WorkItem> getWorkItems() {
        // Always returns a new list, never null; it stays empty when data, the type map or
        // work_json is missing or empty.
        ArrayList<WorkItem> workItems = new ArrayList<>();
        if (data == null || data.getType_cn_map() == null || data.getType_cn_map().isEmpty()) {
            return workItems;
        }
        if (data.getWork_json()==null ||  data.getWork_json().isEmpty()) {

            return workItems;
        }
        Map<String, String> typeMap = data.getType_cn_map();
        Map<String, List<WorkItem>> workMap = data.getWork_json();
        Set<Map.Entry<String, List<WorkItem>>> set = workMap.entrySet();
        // Walks each type id and its items in the map's own iteration order. Example: type_cn_map
        // {"1":"A"} with work_json {"1":[x,y], "2":[z]} gives [x,y], both named A, while z is
        // dropped because type "2" has no name.
        for (Iterator<Map.Entry<String, List<WorkItem>>> it = set.iterator(); it.hasNext();) {
            Map.Entry<String, List<WorkItem>> entry = it.next();
            String typeId = entry.getKey();
            // A null list under a key makes the for-each below throw NullPointerException.
            List<WorkItem> typeItems = entry.getValue();
            for (WorkItem workItem : typeItems) {
                // The lookup sits inside the item loop, so an id with no name or an empty name
                // skips every item of that type.
                String typeName = typeMap.get(typeId);
                if (TextUtils.isEmpty(typeName))
                    continue;

                // Sets the name on the same WorkItem object that data holds, so the returned list
                // and data share the object and both see this change.
                workItem.setTypeName(typeName);
                workItems.add(workItem);
            }
        }
        return workItems;
    }

    public ArrayList<WorkItem> getHomeWorkItems() {
        // Same flattening as getWorkItems but over home_json; returns an empty list when data, the
        // type map or home_json is null or empty.
        ArrayList<WorkItem> workItems = new ArrayList<>();
        if (data == null || data.getType_cn_map() == null || data.getType_cn_map().isEmpty()) {
            return workItems;
        }

        if (data.getHome_json()==null ||  data.getHome_json().isEmpty()) {

            return workItems;
        }
        if (data.getHome_json() == null) {
            return workItems;
        }
        Map<String, String> typeMap = data.getType_cn_map();
        Map<String, List<WorkItem>> workMap = data.getHome_json();
        Set<Map.Entry<String, List<WorkItem>>> set = workMap.entrySet();
        for (Iterator<Map.Entry<String, List<WorkItem>>> it = set.iterator(); it.hasNext();) {
            Map.Entry<String, List<WorkItem>> entry = it.next();
            String typeId = entry.getKey();
            List<WorkItem> typeItems = entry.getValue();
            for (WorkItem workItem : typeItems) {
                String typeName = typeMap.get(typeId);
                if (TextUtils.isEmpty(typeName))
                    continue;

                workItem.setTypeName(typeName);
                workItems.add(workItem);
            }
        }
        return workItems;
    }

    /**
     * 依据WorkItem中的item，获取文章列表
     * @param workItems
     * @return
     */
    public ArrayList<ArticleJson> getArticles(List<WorkItem> workItems) {
        // Concatenates each item's article list in item order, skipping items whose list is null;
        // a null or empty input gives an empty list. Example: items with articles [a,b], null and
        // [c] give [a,b,c].
        ArrayList<ArticleJson> allArticles = new ArrayList<>();

        if (workItems == null || workItems.isEmpty())
            return allArticles;

        List<ArticleJson> articleList;
        for (WorkItem workItem : workItems) {
            articleList = workItem.getArticle_json();
            if (articleList == null)
                continue;

            allArticles.addAll(articleList);
        }
        return allArticles;

    }

    /**
     * Holds the response's data object; only type_cn_map, work_json and home_json are read by the
     * helpers above.
     */
    public static class DataBean {

        private String expert_id;
        private String expert_msg;
        private String success_time;
        private String recover_time;
        private ExpertInfoBean expert_info;
        /**
         * Maps type id to display name; both flatten helpers need it non-empty and drop items
         * whose id maps to null or an empty string.
         */
        private Map<String, String> type_cn_map;
        private Map<String, List<WorkItem>> work_json;//恢复界面的数据
        private Map<String, List<WorkItem>> home_json;//主页面的数据

        public String getExpert_id() {
            return expert_id;
        }

        public void setExpert_id(String expert_id) {
            this.expert_id = expert_id;
        }

        public String getExpert_msg() {
            return expert_msg;
        }

        public void setExpert_msg(String expert_msg) {
            this.expert_msg = expert_msg;
        }

        public String getSuccess_time() {
            return success_time;
        }

        public void setSuccess_time(String success_time) {
            this.success_time = success_time;
        }

        public String getRecover_time() {
            return recover_time;
        }

        public void setRecover_time(String recover_time) {
            this.recover_time = recover_time;
        }

        public ExpertInfoBean getExpert_info() {
            return expert_info;
        }

        public void setExpert_info(ExpertInfoBean expert_info) {
            this.expert_info = expert_info;
        }

        public Map<String, String> getType_cn_map() {
            return type_cn_map;
        }

        public void setType_cn_map(Map<String, String> type_cn_map) {
            this.type_cn_map = type_cn_map;
        }

        public Map<String, List<WorkItem>> getWork_json() {
            return work_json;
        }

        public void setWork_json(Map<String, List<WorkItem>> work_json) {
            this.work_json = work_json;
        }

        public Map<String, List<WorkItem>> getHome_json() {
            return home_json;
        }

        public void setHome_json(Map<String, List<WorkItem>> home_json) {
            this.home_json = home_json;
        }

        /**
         * Holds four expert fields as plain strings with getters and setters; none of them is read
         * by the helpers above.
         */
        public static class ExpertInfoBean {

            private String expert_id;
            private String head_pic;
            private String introduce;
            private String user_name;

            public String getExpert_id() {
                return expert_id;
            }

            public void setExpert_id(String expert_id) {
                this.expert_id = expert_id;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public void setHead_pic(String head_pic) {
                this.head_pic = head_pic;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }

    }
}
