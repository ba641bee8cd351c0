/*
 * Holds one block of article content; its type decides which of paragraphs, text or src carries
 * the block. Being Serializable, a block or a list of blocks can go through Java serialization
 * along with the beans that hold it.
 */
package com.tc.sport.modle;

import java.io.Serializable;
import java.util.List;

/**
 * One block of an article: type is "list", "orderedList", "unorderedList" (paragraphs),
 * "subtitle" (text) or "image" (src).
 */
public class ArticleJson implements Serializable {

    private String type;
    /**
     * Read for the three list types, one string per item, in display order.
     */
    private List<String> paragraphs;
    private String text;
    private String src;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<String> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
