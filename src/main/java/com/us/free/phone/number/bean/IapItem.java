/*
 * Holds one purchasable credit pack, with its product id, prices, raw JSON and credit counts;
 * setting the new credit total also splits it into old and extra parts.
 */
package com.us.free.phone.number.bean;

public class IapItem {

    public static final double ADJUSTMENT = 7000.0;
    public static final double EXTRA_ADJUSTMENT = 6000.0;

    private String productId;

    private int newCredits;
    private int extraCredits;
    private int oldCredits;

    private String oldPrice;
    private String formatPrice;

    private String originalJson;

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getNewCredits() {
        return newCredits;
    }

    public void setNewCredits(int newCredits) {
        this.newCredits = newCredits;
        // Scales by 6000/7000 and truncates: 7000 gives 6000 old and 1000 extra; 1000 gives
        // 857.14, so 857 old and 143 extra, and old plus extra always equals newCredits.
        this.oldCredits = (int) ((newCredits / ADJUSTMENT) * EXTRA_ADJUSTMENT);
        this.extraCredits = newCredits - oldCredits;
    }

    public int getExtraCredits() {
        return extraCredits;
    }

    /**
     * Overwrites only this field; a later setNewCredits call replaces both extra and old credits,
     * so call that first.
     */
    public void setExtraCredits(int extraCredits) {
        this.extraCredits = extraCredits;
    }

    public String getFormatPrice() {
        return formatPrice;
    }

    public void setFormatPrice(String formatPrice) {
        this.formatPrice = formatPrice;
    }

    public int getOldCredits() {
        return oldCredits;
    }

    public void setOldCredits(int oldCredits) {
        this.oldCredits = oldCredits;
    }

}
