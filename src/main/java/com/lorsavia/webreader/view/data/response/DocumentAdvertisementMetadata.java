/*
 * Response holder that ties one document URL to the list of advertisement entries for that
 * document, each a DocumentAdvertisementData.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

public class DocumentAdvertisementMetadata extends WSBase {

   private String documentUrl;
   /**
    * The field name differs from the accessor names, so accessor-based bean tools expose it as
    * documentAdvertisements.
    */
   private List<DocumentAdvertisementData> documentAdvertisementdata;
   
   public void setDocumentUrl(String documentUrl) {
      this.documentUrl = documentUrl;
   }
   
   public String getDocumentUrl() {
      return documentUrl;
   }
   
   public void setDocumentAdvertisements(List<DocumentAdvertisementData> documentAdvertisements) {
      this.documentAdvertisementdata = documentAdvertisements;
   }

   public List<DocumentAdvertisementData> getDocumentAdvertisements() {
      return documentAdvertisementdata;
   }
}
