/*
 * Serializable, mutable record of one custom navigator button for a document: its ids, navbar
 * position, link and image strings, a size and offset held as shorts, and nine boolean flags.
 * Instances are filled either all at once by the long constructor or field by field through
 * setters after the empty constructor, and every getter returns the stored value as is. The button
 * id is the one field no constructor sets, so it stays null until setButtonId is called.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigNavigatorCustomButton implements Serializable {

    /**
     * Fixed serial version, so instances serialized earlier still deserialize after recompiling,
     * as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = -8916544927330914018L;

    /**
     * Boxed and null by default, so an unassigned id can be told apart from 0.
     */
    private Integer buttonId = null;

    private int documentId;

    private short accessTypeId;

    private short navbarPosition;

    /**
     * Starts empty rather than null only with the no-argument constructor; the full constructor
     * and setHref store whatever they are given, null included.
     */
    private String href = "";

    private String imgpath;

    private String title;

    private String hint;

    private String type;

    private String target;

    /**
     * width, height, top and left are shorts, so each holds only -32768 to 32767.
     */
    private short width;

    private short height;

    private short top;

    private short left;

    /**
     * This and the eight flags below start false with the no-argument constructor.
     */
    private boolean draggable;

    private boolean modal;

    private boolean resizable;

    private boolean anchored;

    private boolean toolbar;

    private boolean scrollbar;

    private boolean location;

    private boolean directories;

    private boolean status;

    private boolean menubar;

    private boolean copyHistory;

    public ConfigNavigatorCustomButton() {

    }

    /**
     * Parameters are not in field order: after href come imgpath, title, type, hint and then
     * navbarPosition. Since title, type and hint are adjacent Strings, the four shorts are
     * adjacent, and the nine booleans are adjacent, a swapped argument compiles without error, so
     * callers must match this order exactly. buttonId is left null.
     */
    public ConfigNavigatorCustomButton(int documentId, short accessTypeId, String href,
            String imgpath, String title, String type, String hint, short navbarPosition,
            String target, short width, short height, short top, short left, boolean draggable,
            boolean modal, boolean resizable, boolean anchored, boolean toolbar,
            boolean scrollbar, boolean location, boolean directories, boolean status,
            boolean menubar, boolean copyHistory) {

        this.documentId = documentId;
        this.accessTypeId = accessTypeId;
        this.navbarPosition = navbarPosition;
        this.href = href;
        this.imgpath = imgpath;
        this.title = title;
        this.hint = hint;
        this.type = type;
        this.target = target;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
        this.draggable = draggable;
        this.modal = modal;
        this.resizable = resizable;
        this.anchored = anchored;
        this.toolbar = toolbar;
        this.scrollbar = scrollbar;
        this.location = location;
        this.directories = directories;
        this.status = status;
        this.menubar = menubar;
        this.copyHistory = copyHistory;
    }

    public short getAccessTypeId() {
        return accessTypeId;
    }

    /**
     * Returns null until setButtonId has run.
     */
    public Integer getButtonId() {
        return buttonId;
    }

    public int getDocumentId() {
        return documentId;
    }

    public short getHeight() {
        return height;
    }

    public String getHint() {
        return hint;
    }

    public String getHref() {
        return href;
    }

    public String getImgpath() {
        return imgpath;
    }

    public short getLeft() {
        return left;
    }

    public short getNavbarPosition() {
        return navbarPosition;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public short getTop() {
        return top;
    }

    public String getType() {
        return type;
    }

    public short getWidth() {
        return width;
    }

    public boolean isAnchored() {
        return anchored;
    }

    public boolean isCopyHistory() {
        return copyHistory;
    }

    public boolean isDirectories() {
        return directories;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isLocation() {
        return location;
    }

    public boolean isMenubar() {
        return menubar;
    }

    public boolean isModal() {
        return modal;
    }

    public boolean isResizable() {
        return resizable;
    }

    public boolean isScrollbar() {
        return scrollbar;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isToolbar() {
        return toolbar;
    }

    /**
     * Takes a short, so an int id must be cast before it is passed.
     */
    public void setAccessTypeId(short accessTypeId) {
        this.accessTypeId = accessTypeId;
    }

    public void setAnchored(boolean anchored) {
        this.anchored = anchored;
    }

    /**
     * Takes an int that is boxed into the Integer field, so once set, the id cannot be reset to
     * null through this method.
     */
    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public void setCopyHistory(boolean copyHistory) {
        this.copyHistory = copyHistory;
    }

    public void setDirectories(boolean directories) {
        this.directories = directories;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public void setLeft(short left) {
        this.left = left;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public void setMenubar(boolean menubar) {
        this.menubar = menubar;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setNavbarPosition(short navbarPosition) {
        this.navbarPosition = navbarPosition;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public void setScrollbar(boolean scrollbar) {
        this.scrollbar = scrollbar;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToolbar(boolean toolbar) {
        this.toolbar = toolbar;
    }

    public void setTop(short top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An int size needs a cast, and narrowing wraps: (short) 40000 stores -25536, since 40000 -
     * 65536 = -25536.
     */
    public void setWidth(short width) {
        this.width = width;
    }
}
