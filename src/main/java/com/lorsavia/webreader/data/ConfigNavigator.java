/*
 * Serializable pairing of a document id with an icon set name, built empty or from both values and
 * changed only through its setters.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigNavigator implements Serializable {
   private int documentId;

   private String iconSet;

   /**
    * Leaves documentId at 0 and iconSet null until the setters run.
    */
   public ConfigNavigator() {

   }

   public ConfigNavigator(int documentId, String iconSet) {
      this.documentId = documentId;
      this.iconSet = iconSet;
   }

   public int getDocumentId() {
      return documentId;
   }

   public void setDocumentId(int documentId) {
      this.documentId = documentId;
   }

   public String getIconSet() {
      return iconSet;
   }

   public void setIconSet(String iconSet) {
      this.iconSet = iconSet;
   }
}
