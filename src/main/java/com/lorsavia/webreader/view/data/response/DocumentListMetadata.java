/*
 * Response holder that wraps a list of DocumentMetadata entries, stored and returned as given.
 */
package com.lorsavia.webreader.view.data.response;

import java.util.List;

public class DocumentListMetadata extends WSBase {
   
   private List<DocumentMetadata> documentList;
   
   public void setDocumentList(List<DocumentMetadata> documentList) {
      this.documentList = documentList;
   }
   
   public List<DocumentMetadata> getDocumentList() {
      return documentList;
   }
}
