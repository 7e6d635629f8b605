/*
 * Binds the sectioned contacts list. Header rows show their letter, and contact rows show the full
 * name along with either the contact's photo cropped round or a coloured letter avatar. hasHeader
 * and findSectionPosition match header text without regard to case, to check for a letter or to
 * find where it sits.
 */
package com.us.free.phone.number.main.contacts;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.sms.AvatarColorPalette;

import avatar.AvatarFactory;
import graphics.CircleBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class ContactsSectionAdapter extends
        BaseSectionQuickAdapter<ContactsSection, BaseViewHolder> {

  private List<ContactsSection> contacts = new ArrayList<>();
  AvatarColorPalette colorPalette = AvatarColorPalette.DEFAULT;

  public ContactsSectionAdapter(
          List<ContactsSection> data) {
    super(R.layout.item_contact, R.layout.item_letters_header, data);

    if (null != data) {
      contacts.addAll(data);
    }
  }

  /**
   * Returns true on the first header whose text matches key without regard to case, so "b" matches
   * "B". key must not be null.
   */
  public static boolean hasHeader(List<ContactsSection> data, String key) {
    for (ContactsSection section : data) {
      if (section.isHeader) {
        if (TextUtils.equals(key.toUpperCase(), section.header.toUpperCase())) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  protected void convert(BaseViewHolder helper, ContactsSection item) {
    final PhoneContact contact = item.t;

    List<String> phones = contact.getNumbersOrAddresses();

    // Contacts without numbers skip the thumbnail step and get only their name set.
    if (!phones.isEmpty()) {
      try {
        String phone = phones.get(phones.size() - 1);
        String fullName = contact.getFullName();

        String avatarText;
        // Names longer than two characters give two letters and shorter ones give one: "Bob" gives
        // "Bo", while "Al" gives "A".
        if (fullName.length() > 2) {
          avatarText = fullName.substring(0, 2);
        } else {
          avatarText = fullName.substring(0, 1);
        }

        int color = colorPalette.colorFor(avatarText);
        ImageView ivContactThumbnail = helper.getView(R.id.ivContactThumbnail);
        Uri uri = contact.getThumbnailUri();

        // Uses the stored photo when the contact has one, and otherwise builds a letter avatar in
        // the palette colour for avatarText.
        if (contact.hasPhoto(ivContactThumbnail.getContext())) {
          Bitmap photo = MediaStore.Images.Media.getBitmap(ivContactThumbnail.getContext().getContentResolver(), uri);
          CircleBitmapDrawable drawable = new CircleBitmapDrawable(photo);
          drawable.setCornerRadius(50.0F);
          helper.setImageDrawable(R.id.ivContactThumbnail, drawable);
        } else {
          helper.setImageDrawable(R.id.ivContactThumbnail, AvatarFactory.builder().buildAvatar(avatarText, color));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    helper.setText(R.id.tvContactName, contact.getFullName());
  }

  @Override
  protected void convertHead(BaseViewHolder helper, ContactsSection item) {
    helper.setText(R.id.tvLetter, item.header);
  }

  /**
   * Returns the index of the first header matching key without regard to case; with headers "A" at
   * 0 and "B" at 5, the key "b" gives 5. An empty key or no match gives 0.
   */
  public int findSectionPosition(String key) {
    int position = 0;

    if (!TextUtils.isEmpty(key)) {
      for (int i = 0; i < mData.size(); i++) {
        ContactsSection section = mData.get(i);
        if (section.isHeader) {
          if (TextUtils.equals(key.toUpperCase(), section.header.toUpperCase())) {
            position = i;
            break;
          }
        }
      }
    }

    return position;
  }
}
