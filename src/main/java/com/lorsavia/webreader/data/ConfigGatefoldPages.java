package com.lorsavia.webreader.data;

import java.io.Serializable;

/**
 * <p>
 * Bean representing gatefold page settings, keyed by a composite id.
 * </p>
 */
public class ConfigGatefoldPages implements Serializable {
    /**
     * Persistent ID for the composite key with dependent properties.
     */
    private ConfigGatefoldPagesId id;

    /**
     * Default constructor.
     */
    public ConfigGatefoldPages() {
    }

    /**
     * Constructor with the gatefoldPagesId as the only parm.
     * 
     * @param id The <code>ConfigGatefoldPagesId</code> for instance.
     */
    public ConfigGatefoldPages(ConfigGatefoldPagesId id) {
        // The id object is held by reference, so later changes to its fields also change this
        // bean's key and its hash code.
        this.id = id;
    }

    /**
     * @return the id
     */
    public ConfigGatefoldPagesId getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(ConfigGatefoldPagesId id) {
        this.id = id;
    }

}
