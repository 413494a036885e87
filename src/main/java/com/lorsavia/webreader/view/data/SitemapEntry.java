/*
 * One sitemap entry: a link, a priority string, and an optional last-modified date that is stored
 * already formatted as text, or null when absent.
 */
package com.lorsavia.webreader.view.data;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SitemapEntry implements Serializable {

    private static final long serialVersionUID = 1661583824359798575L;
    private String link;
    private String priority;
    private String lastModified;

    public SitemapEntry(String link, String priority) {
        this.link = link;
        this.priority = priority;
        this.lastModified = null;
    }

    public SitemapEntry(String link, String priority, Date lastModified) {
        this.link = link;
        this.priority = priority;
        if (lastModified != null) {
            // The formatter uses the JVM's default time zone and keeps only year, month and day.
            // The time of day is dropped, and the calendar day depends on that zone.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            this.lastModified = formatter.format(lastModified);
        } else {
            // A null date gives the same null lastModified as the two-argument constructor.
            this.lastModified = null;
        }
    }

    public String getLink() {
        return link;
    }

    public String getPriority() {
        return priority;
    }

    public String getLastModified() {
        return lastModified;
    }
}
