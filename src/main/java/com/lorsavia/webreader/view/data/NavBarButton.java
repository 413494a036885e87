/*
 * Describes a navigation bar button by name and by the path of the template that renders it,
 * optionally carrying a custom-button configuration. Every constructor chains into the
 * three-argument one. A plain named button gets the template "./<name>Button.ftl" and no
 * configuration. A custom button gets the fixed name "custom" and the template
 * "./customButton.ftl".
 */
package com.lorsavia.webreader.view.data;

import com.lorsavia.webreader.data.ConfigNavigatorCustomButton;

import java.io.Serializable;

public class NavBarButton implements Serializable {
    private static final long serialVersionUID = 3710780060389312242L;

    private static final String navbarButtonPath = "./";
    private static final String customButtonPath = "./customButton.ftl";
    private static final String customButtonName = "custom";

    private ConfigNavigatorCustomButton customButton;

    String name;
    String template;

    /**
     * For name "search" the template becomes "./searchButton.ftl" and customButton is null.
     */
    public NavBarButton(String name) {
        this(name, "./" + name + "Button.ftl", null);
    }

    /**
     * Every button built this way shares the name "custom", so only the configuration object tells
     * them apart.
     */
    public NavBarButton(ConfigNavigatorCustomButton customButton) {
        this(customButtonName, customButtonPath, customButton);
    }
    
    public NavBarButton(String name, String template) {
        this(name, template, null);
    }
    
    public NavBarButton(String name, String template, ConfigNavigatorCustomButton customButton) {
        this.name = name;
        this.template = template;
        // Assigned through the setter, so a subclass overriding setCustomButton is called during
        // construction.
        this.setCustomButton(customButton);
    }

    public ConfigNavigatorCustomButton getCustomButton() {
        return customButton;
    }
    
    public String getName() {
        return name;
    }
    public String getTemplate() {
        return template;
    }

    
    public void setCustomButton(ConfigNavigatorCustomButton customButton) {
        this.customButton = customButton;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public void setTemplate(String template) {
        this.template = template;
    }
    
}
