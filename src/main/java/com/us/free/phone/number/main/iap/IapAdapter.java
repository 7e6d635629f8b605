/*
 * Binds each IapItem to the item_iap layout through BaseQuickAdapter, giving the whole item to the
 * layout's ItemIapView, which does all the rendering.
 */
package com.us.free.phone.number.main.iap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.us.free.phone.number.R;
import com.us.free.phone.number.bean.IapItem;
import com.us.free.phone.number.view.ItemIapView;

import java.util.List;

public class IapAdapter extends BaseQuickAdapter<IapItem, BaseViewHolder> {
    public IapAdapter(List<IapItem> iapItems) {
        super(R.layout.item_iap, iapItems);
    }

    @Override
    protected void convert(BaseViewHolder helper, IapItem item) {
        // The item_iap layout must contain a view with this id.
        ItemIapView itemIapView = helper.getView(R.id.item_iap_item_view);
        itemIapView.updateItemIap(item);
    }
}
