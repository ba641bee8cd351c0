/*
 * Holds one tag's answers as a list of ConfigData pairs for Jackson to write. The answers are sent
 * in list order.
 */
package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The answers of one body-check tag: tag_id and form_data [{config_id, value}].
 */
public class BodyCheckTestDataRequest extends BaseRequest {

    @JsonProperty("tag_id")
    private String tagId;

    @JsonProperty("form_data")
    private List<ConfigData> formData;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public List<ConfigData> getFormData() {
        return formData;
    }

    public void setFormData(List<ConfigData> formData) {
        this.formData = formData;
    }

    /**
     * Static nested, so Jackson can build it on its own. The field annotation and getConfigId join
     * into the one key config_id, while value takes its name from getValue.
     */
    public static class ConfigData {

        @JsonProperty("config_id")
        private String configId;

        private String value;

        public String getConfigId() {
            return configId;
        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
