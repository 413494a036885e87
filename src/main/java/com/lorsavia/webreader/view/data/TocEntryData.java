/*
 * Mutable holder for one table-of-contents entry: article id, title, start page text, nesting
 * depth, section, page number, and whether an article backs the entry.
 */
package com.lorsavia.webreader.view.data;

public class TocEntryData {
    /**
     * article_id is a primitive, so it defaults to 0 and hasArticle defaults to false.
     */
    private int article_id;
    private String title;
    /**
     * pagestart is text while pageNumber is numeric. The two are set independently, and nothing
     * here keeps them in step.
     */
    private String pagestart;
    /**
     * depth and pageNumber are Integer, so they stay null until set; unboxing them to int before
     * then throws NullPointerException.
     */
    private Integer depth;
    private String section;
    private Integer pageNumber;
    private boolean hasArticle;
    
    public int getArticle_id() {
        return article_id;
    }
    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }
    public boolean getHasArticle() {
        return hasArticle;
    }
    public void setHasArticle(boolean hasArticle){
        this.hasArticle = hasArticle;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getPagestart() {
        return pagestart;
    }
    public void setPagestart(String pagestart) {
        this.pagestart = pagestart;
    }
    public Integer getDepth() {
        return depth;
    }
    public void setDepth(Integer depth) {
        this.depth = depth;
    }
    public String getSection() {
        return section;
    }
    public void setSection(String section) {
        this.section = section;
    }
    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }
    public Integer getPageNumber() {
        return pageNumber;
    }
    
}
