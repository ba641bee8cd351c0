/*
 * Maps an assessment reply as nested beans. data holds assessInfo, which holds the tag list; each
 * tag holds its config_info questions, and a choice question holds its options in
 * grade_json.gap_list. Every level from AssessInfoBean down implements Serializable, while
 * DataBean and the envelope do not, so only assessInfo and what it contains can be serialized on
 * its own. All coded values stay strings as sent, so callers compare them with equals against "1",
 * "2" and so on.
 */
package com.tc.sport.modle;

import java.io.Serializable;
import java.util.List;

/**
 * One assessment: its description, picture and tags, each tag with its config (question) items.
 * AssessInfoBean and everything under it is Serializable, as it travels in Intents.
 */
public class BodyCheckResponse extends BaseResponse {

    /**
     * Jackson leaves this null when the reply has no data key, so check isSuccess and null before
     * reading further.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private AssessInfoBean assessInfo;

        public AssessInfoBean getAssessInfo() {
            return assessInfo;
        }

        public void setAssessInfo(AssessInfoBean assessInfo) {
            this.assessInfo = assessInfo;
        }

        /**
         * A whole AssessInfoBean is written out with every nested bean. Any field added at a lower
         * level must itself be Serializable, or writing throws NotSerializableException.
         */
        public static class AssessInfoBean implements Serializable {

            private String description;
            private String pic;
            private List<TagBean> tag;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            /**
             * Returns the field itself, not a copy, so changes made through the list alter this
             * bean and whatever is later serialized from it.
             */
            public List<TagBean> getTag() {
                return tag;
            }

            public void setTag(List<TagBean> tag) {
                this.tag = tag;
            }

            public static class TagBean implements Serializable {

                /**
                 * Each ConfigInfoBean below carries a tag_id field of its own as well.
                 */
                private String tag_id;
                private String tag_title;
                private List<ConfigInfoBean> config_info;

                public String getTag_id() {
                    return tag_id;
                }

                public void setTag_id(String tag_id) {
                    this.tag_id = tag_id;
                }

                public String getTag_title() {
                    return tag_title;
                }

                public void setTag_title(String tag_title) {
                    this.tag_title = tag_title;
                }

                /**
                 * Returns the live list, as getTag does, so edits through it stay in the tag.
                 */
                public List<ConfigInfoBean> getConfig_info() {
                    return config_info;
                }

                public void setConfig_info(List<ConfigInfoBean> config_info) {
                    this.config_info = config_info;
                }

                /**
                 * One question. attr_type "1" text, "2" choice among grade_json.gap_list, "3"
                 * yes/no; input_type "2" or "4" is read-only; is_require "1" is required.
                 */
                public static class ConfigInfoBean implements Serializable {

                    private String tag_id;
                    /**
                     * Kept as a string like every id here; no number parsing is done in this bean.
                     */
                    private String config_id;
                    private String is_require;
                    /**
                     * A string even for yes/no and choice questions, stored exactly as the server
                     * sent it.
                     */
                    private String default_value;
                    private String attr_type;
                    /**
                     * Compared as text, so "2" and "4" match only as exact strings; an integer or
                     * padded value from the server would not match.
                     */
                    private String input_type;
                    private String attr_title;
                    private String attr_unit;
                    /**
                     * Nested object that holds the option list for choice questions; Jackson
                     * leaves it null when the key is absent.
                     */
                    private GradeJsonBean grade_json;

                    public String getTag_id() {
                        return tag_id;
                    }

                    public void setTag_id(String tag_id) {
                        this.tag_id = tag_id;
                    }

                    public String getConfig_id() {
                        return config_id;
                    }

                    public void setConfig_id(String config_id) {
                        this.config_id = config_id;
                    }

                    public String getIs_require() {
                        return is_require;
                    }

                    public void setIs_require(String is_require) {
                        this.is_require = is_require;
                    }

                    public String getDefault_value() {
                        return default_value;
                    }

                    public void setDefault_value(String default_value) {
                        this.default_value = default_value;
                    }

                    public String getAttr_type() {
                        return attr_type;
                    }

                    public void setAttr_type(String attr_type) {
                        this.attr_type = attr_type;
                    }

                    public String getInput_type() {
                        return input_type;
                    }

                    public void setInput_type(String input_type) {
                        this.input_type = input_type;
                    }

                    public String getAttr_title() {
                        return attr_title;
                    }

                    public void setAttr_title(String attr_title) {
                        this.attr_title = attr_title;
                    }

                    public String getAttr_unit() {
                        return attr_unit;
                    }

                    public void setAttr_unit(String attr_unit) {
                        this.attr_unit = attr_unit;
                    }

                    public GradeJsonBean getGrade_json() {
                        return grade_json;
                    }

                    public void setGrade_json(GradeJsonBean grade_json) {
                        this.grade_json = grade_json;
                    }

                    public static class GradeJsonBean implements Serializable {

                        /**
                         * Options in the order the server lists them; each item_name is the text
                         * of one option.
                         */
                        private List<GapListBean> gap_list;

                        public List<GapListBean> getGap_list() {
                            return gap_list;
                        }

                        public void setGap_list(List<GapListBean> gap_list) {
                            this.gap_list = gap_list;
                        }

                        public static class GapListBean implements Serializable {

                            private String item_name;

                            public String getItem_name() {
                                return item_name;
                            }

                            public void setItem_name(String item_name) {
                                this.item_name = item_name;
                            }
                        }
                    }
                }
            }
        }
    }
}
