// Stands in for the app's ad library (com.free.ads.config.AdPlaceBean): one ad placement of the
// ad config, with its network, format, display limit in seconds and, for rewarded formats, the reward.
package com.free.ads.config;

public class AdPlaceBean {
    private final String placeId;
    private final String network;
    private final String format;
    private final int limit;
    private final int reward;
    private boolean loading;

    public AdPlaceBean(String placeId, String network, String format, int limit, int reward) {
        this.placeId = placeId;
        this.network = network;
        this.format = format;
        this.limit = limit;
        this.reward = reward;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getNetwork() {
        return network;
    }

    public String getFormat() {
        return format;
    }

    public int getLimit() {
        return limit;
    }

    public int getReward() {
        return reward;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
