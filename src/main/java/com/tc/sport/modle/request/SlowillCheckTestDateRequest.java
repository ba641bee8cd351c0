/*
 * Holds the answers to several tags at once for Jackson to write. tagId and formData are two
 * independent lists, so nothing here keeps the tag ids and the map keys in step. The nested
 * generic type of formData comes from the field declaration, so it is kept when the object is
 * written.
 */
package com.tc.sport.modle.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The answers of a questionnaire over several tags: tag_id [A, B] and form_data
 * [{A: [{config_id, value}]}, {B: [...]}].
 */
public class SlowillCheckTestDateRequest extends BaseRequest {

    @JsonProperty("tag_id")
    private List<String> tagId;

    @JsonProperty("form_data")
    private List<Map<String, List<ConfigData>>> formData;

    public List<String> getTagId() {
        return tagId;
    }

    public void setTagId(List<String> tagId) {
        this.tagId = tagId;
    }

    public List<Map<String, List<ConfigData>>> getFormData() {
        return formData;
    }

    public void setFormData(List<Map<String, List<ConfigData>>> formData) {
        this.formData = formData;
    }

    /**
     * A separate class from BodyCheckTestDataRequest.ConfigData, with the same keys, so a list of
     * one cannot be passed as a list of the other.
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
