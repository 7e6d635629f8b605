/*
 * Fills one item_number row per phone number string. Each number is normalized to E.164 first, and
 * that form drives the international text shown, the flag and a lookup in DataManager; stored geo
 * and carrier info is shown when both are present, otherwise the country name and a number type
 * worked out by PhoneNumberHelper.
 */
package com.us.free.phone.number.main.contacts;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.helper.util.Utils;
import com.us.free.phone.number.main.call.PhoneNumberHelper;
import com.us.free.phone.number.model.DataManager;
import com.us.free.phone.number.model.PhoneNumberInfo;

import country.CountryUtils;

import java.util.List;

import org.pjsip.pjsua2.app.R;

public class NumberListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

	public NumberListAdapter(@Nullable List<String> data) {
		super(R.layout.item_number, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, String item) {
		
		String phoneNumber = PhoneNumberHelper.formatE164(item);
		
		helper.setText(R.id.tv_number_item_number, PhoneNumberHelper.formatInternational(phoneNumber));
		
		String regionCode = PhoneNumberHelper.getRegionCode(phoneNumber);
		helper.setImageBitmap(R.id.ivFlag, CountryUtils.getFlagBitmap(regionCode));
		
		PhoneNumberInfo phoneNumberInfo = DataManager.getPhoneNumberInfo(phoneNumber);
		
		String otherInfo;
		String numberTypeName;
		// Geo and carrier must both be non-empty; an entry with only one of them falls back
		// entirely, type included, to the computed values.
		if (phoneNumberInfo != null 
				&& !TextUtils.isEmpty(phoneNumberInfo.getGeo()) 
				&& !TextUtils.isEmpty(phoneNumberInfo.getCarrier())) {
			otherInfo = Utils.getApp().getString(R.string.carrier_info, phoneNumberInfo.getGeo(), phoneNumberInfo.getCarrier());
			numberTypeName = phoneNumberInfo.getType();
		} else {
			otherInfo = CountryUtils.getCountryName(regionCode);
			numberTypeName = PhoneNumberHelper.getNumberTypeName(phoneNumber);
		}
		
		helper.setText(R.id.tv_number_item_other_info, otherInfo);
		helper.setText(R.id.tvAreaCode, numberTypeName);
	}

}
