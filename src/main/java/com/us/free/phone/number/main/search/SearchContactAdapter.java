/*
 * RecyclerView adapter for contact search results: each row shows the contact's full name and one
 * of its numbers, with the first occurrence of the keyword colored. SearchActivity sets the
 * keyword before refreshing the list. When there is a keyword, the number shown is the first one
 * that contains it.
 */
package com.us.free.phone.number.main.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.helper.util.Utils;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.contacts.PhoneContact;

import java.util.List;

public class SearchContactAdapter extends BaseQuickAdapter<PhoneContact, BaseViewHolder> {

    private String keyword;

    public SearchContactAdapter(List<PhoneContact> data) {
        super(R.layout.item_contact_record, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Highlights the first case-sensitive occurrence only. For "Ann Lee" with keyword "Lee", the
     * span covers indices 4 to 7. Empty content yields null, and exceptions from setSpan are
     * printed, leaving the text unspanned.
     */
    private SpannableString highlightKeyword(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        SpannableString spannable = new SpannableString(content);
        if (content.contains(keyword)) {
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary));
            try {
                spannable.setSpan(span, content.indexOf(keyword), content.indexOf(keyword) + keyword.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannable;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneContact item) {
        String name = item.getFullName();
        // The lowercased name decides whether highlighting is tried, but highlightKeyword matches
        // the original case. With keyword "an" and name "Anna", this branch runs and no span is
        // added, because "Anna" contains "An" and "na" but not "an".
        if (TextUtils.isEmpty(keyword) || !name.toLowerCase().contains(keyword)) {
            helper.setText(R.id.tv_name, name);
        } else {
            helper.setText(R.id.tv_name, highlightKeyword(name));
        }
        List<String> numbers = item.getNumbersOrAddresses();
        // tv_phone is cleared first, so a recycled row shows no number of the contact bound before.
        // Contacts without numbers leave it empty.
        helper.setText(R.id.tv_phone, "");
        if (numbers == null || numbers.isEmpty()) {
            return;
        }
        String number = null;
        // With a keyword, the first number containing it is shown. If none matches, tv_phone stays
        // empty. Without a keyword, the first number is shown plainly.
        if (!TextUtils.isEmpty(keyword)) {
            for (String candidate : numbers) {
                // Candidates are lowercased before the check, while the keyword is used as typed.
                if (candidate.toLowerCase().contains(keyword)) {
                    number = candidate;
                    break;
                }
            }
            if (number != null) {
                helper.setText(R.id.tv_phone, highlightKeyword(number));
            }
        } else {
            number = numbers.get(0);
            helper.setText(R.id.tv_phone, number);
        }
    }
}
