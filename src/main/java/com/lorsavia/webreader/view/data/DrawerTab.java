/*
 * A named drawer tab that holds the navigation bar buttons shown in it and an optional custom-tab
 * configuration, serialized with a fixed serialVersionUID.
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.ConfigDocumentCustomTabs;

import java.io.Serializable;
import java.util.List;

public class DrawerTab implements Serializable {

    private static final long serialVersionUID = -8720338792402851882L;

    /**
     * buttons and custom have no initializer, so both stay null until their setters run.
     */
    List<NavBarButton> buttons;
    String name;

    ConfigDocumentCustomTabs custom;
    
    public DrawerTab(String name) {
        this.name = name;
    }
    
    /**
     * Only the name is kept: the image argument is not stored, so this behaves like
     * DrawerTab(String).
     */
    public DrawerTab(String name, String image) {
        this.name = name;
    }
    
    public List<NavBarButton> getButtons() {
        return buttons;
    }
    public String getName() {
        return name;
    }
    public void setButtons(List<NavBarButton> buttons) {
        this.buttons = buttons;
    }
    public void setName(String name) {
        this.name = name;
    }

    public ConfigDocumentCustomTabs getCustom() {
        return custom;
    }

    public void setCustom(ConfigDocumentCustomTabs custom) {
        this.custom = custom;
    }
    
}
