/*
 * A row of the sectioned contacts list: it is either a header with a letter string or an entry
 * wrapping one PhoneContact, and it carries a sortLetters value that is set and read separately.
 */
package com.us.free.phone.number.main.contacts;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ContactsSection extends SectionEntity<PhoneContact> {

  private String sortLetters;

  public ContactsSection(PhoneContact phoneContact) {
    super(phoneContact);
  }

  /**
   * Builds a header row with no contact attached.
   */
  public ContactsSection(boolean isHeader, String header) {
    super(isHeader, header);
  }

  public String getSortLetters() {
    return sortLetters;
  }

  public void setSortLetters(String sortLetters) {
    this.sortLetters = sortLetters;
  }
}
