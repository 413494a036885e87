/*
 * Stores one command issued in a link-editing session: the command name as a string, its
 * parameters, the parameters that undo it, an undo flag, a time and the session id. The CMD enum
 * lists command names for link, table-of-contents, popup and ad edits plus undo and redo. The
 * command field is a plain String, and this class does not check it against those names. toString
 * writes every field in a bracketed name=value form.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;
import java.util.Date;

public class LinktoolCommand implements Serializable {
    public enum CMD {
        /**
         * The constants are lower case with underscores, so CMD.add_link.name() yields "add_link".
         */
        edit_link, add_link, remove_link, add_toc, remove_toc, edit_toc, reorder_toc, undo, redo, add_popup, remove_popup, edit_popup, add_ad, edit_ad, delete_ad
    }

    /**
     * An explicit version id stops Java serialization from computing one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private Integer commandId;
    private String command;
    private String commandParams;
    private Date commandTime;
    private boolean undoFlag;
    private String undoParams;
    private int sessionId;

    public LinktoolCommand() {
    }

    /**
     * Leaves commandId and commandTime null and undoFlag false; the setters fill them in later.
     */
    public LinktoolCommand(final int sessionId, final String command, final String commandParams,
            final String undoParams) {
        this.sessionId = sessionId;
        this.command = command;
        this.commandParams = commandParams;
        this.undoParams = undoParams;
    }

    public String getCommand() {
        return this.command;
    }

    public Integer getCommandId() {
        return this.commandId;
    }

    public String getCommandParams() {
        return this.commandParams;
    }

    public Date getCommandTime() {
        return this.commandTime;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public boolean getUndoFlag() {
        return this.undoFlag;
    }

    public String getUndoParams() {
        return this.undoParams;
    }

    public void setCommand(final String cmd) {
        this.command = cmd;
    }

    public void setCommandId(final Integer commandId) {
        this.commandId = commandId;
    }

    public void setCommandParams(final String commandParams) {
        this.commandParams = commandParams;
    }

    public void setCommandTime(final Date commandTime) {
        this.commandTime = commandTime;
    }

    public void setSessionId(final int sessionId) {
        this.sessionId = sessionId;
    }

    public void setUndoFlag(final boolean undoFlag) {
        this.undoFlag = undoFlag;
    }

    public void setUndoParams(final String undoParams) {
        this.undoParams = undoParams;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Null fields print as the text "null". A freshly built command shows "commandId=null" and
        // "undoFlag=false" next to "sessionId=0".
        StringBuilder builder = new StringBuilder();
        builder.append("LinktoolCommand [");
        builder.append("commandId=");
        builder.append(commandId);
        builder.append(", command=");
        builder.append(command);
        builder.append(", commandParams=");
        builder.append(commandParams);
        builder.append(", commandTime=");
        builder.append(commandTime);
        builder.append(", undoFlag=");
        builder.append(undoFlag);
        builder.append(", undoParams=");
        builder.append(undoParams);
        builder.append(", sessionId=");
        builder.append(sessionId);
        builder.append("]");
        return builder.toString();
    }

}
