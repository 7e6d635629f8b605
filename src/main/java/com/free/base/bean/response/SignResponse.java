/*
 * Holds the sign-in reply that fastjson fills from the server's JSON, covering limits, points,
 * invite settings, the server list, the connection mode and nested ad, game, tab and message
 * configs. Annotated fields take their JSON key from the annotation, so keys such as max_adclicks
 * and min_version differ from the field names. Getters return stored values as parsed, except
 * getMaxAdClicks, which can override the stored limit. Absent int keys stay 0 and absent objects
 * stay null, except minVersion.
 */
package com.free.base.bean.response;

import com.free.base.bean.AdsConfig;
import com.free.base.bean.GameConfig;
import com.free.base.bean.MsgBean;
import com.free.base.bean.ServersBean;
import com.free.base.bean.TabConfig;
import com.free.base.helper.util.AppUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class SignResponse {
    public static final int CREDITS_STATUS_DISABLE = 0;
    public static final int CREDITS_STATUS_ENABLE = 1;
    /**
     * These are possible values for mode, but setMode does not check against them, so whatever
     * string the JSON holds is kept, including null when the key is missing.
     */
    public static final String MODE_TCP = "tcp";
    public static final String MODE_TLS = "tls";
    public static final String MODE_UDP = "udp";
    /**
     * The field name is upper case, so the annotation is what maps the lowercase abtest key to it.
     */
    @JSONField(name = "abtest")
    private String ABTest;
    @JSONField(name = "ads_config")
    private AdsConfig adsConfig;
    /**
     * Read as a JSON number from daily_credit_status and left at 0 when missing, which equals
     * CREDITS_STATUS_DISABLE.
     */
    @JSONField(name = "daily_credit_status")
    private int dailyCreditsStatus;
    /**
     * Not annotated, so it binds by field name to the errcode key; the same goes for interval,
     * invite, mode, passwd, phone, points, servers and sip.
     */
    private int errcode;
    @JSONField(name = "game_config")
    private GameConfig gameConfig;
    private int interval;
    private String invite;
    /**
     * A keyed map whose values are string lists, kept as the JSON gives them; it is null when
     * invite_country_points is absent.
     */
    @JSONField(name = "invite_country_points")
    private Map<String, List<String>> inviteCountryPoints;
    @JSONField(name = "invite_points")
    private int invitePoints;
    @JSONField(name = "max_adclicks")
    private int maxAdClicks;
    /**
     * Kept as a float, so a fractional max_rate such as 1.5 survives parsing.
     */
    @JSONField(name = "max_rate")
    private float maxRate;
    @JSONField(name = "max_video")
    private int maxVideo;
    @JSONField(name = "max_wheel")
    private int maxWheel;
    private String mode;
    @JSONField(name = "msg")
    private MsgBean msgBean;
    @JSONField(name = "new_user")
    private int newUser;
    @JSONField(name = "offer_points")
    private int offerPoints;
    private String passwd;
    private String phone;
    private int points;
    @JSONField(name = "reward_points")
    private int rewardPoints;
    /**
     * Null when the key is absent and empty when the JSON array is empty; getServers hands back
     * this same list object, not a copy.
     */
    private List<ServersBean> servers;
    private String sip;
    @JSONField(name = "tab_config")
    private TabConfig tabConfig;
    @JSONField(name = "video_interval")
    private int videoInterval;
    @JSONField(name = "wheel_points")
    private int wheelPoints;
    /**
     * Starts at -1 instead of 0, so after parsing -1 means min_version was absent (or sent as -1)
     * and 0 stays a real value.
     */
    @JSONField(name = "min_version")
    private int minVersion = -1;

    public String getABTest() {
        return this.ABTest;
    }

    public AdsConfig getAdsConfig() {
        return this.adsConfig;
    }

    public int getDailyCreditsStatus() {
        return this.dailyCreditsStatus;
    }

    public int getErrcode() {
        return this.errcode;
    }

    public GameConfig getGameConfig() {
        return this.gameConfig;
    }

    public int getInterval() {
        return this.interval;
    }

    public String getInvite() {
        return this.invite;
    }

    public Map<String, List<String>> getInviteCountryPoints() {
        return this.inviteCountryPoints;
    }

    public int getInvitePoints() {
        return this.invitePoints;
    }

    /**
     * Returns 2 whenever AppUtils.isRestrictedMode() is true, whatever the server sent: a stored
     * 10 reads as 2 in that mode and as 10 otherwise. The setter still stores the server value, so
     * the override applies only on read.
     */
    public int getMaxAdClicks() {
        return AppUtils.isRestrictedMode() ? 2 : this.maxAdClicks;
    }

    public float getMaxRate() {
        return this.maxRate;
    }

    public int getMaxVideo() {
        return this.maxVideo;
    }

    public int getMaxWheel() {
        return this.maxWheel;
    }

    public int getMinVersion() {
        return this.minVersion;
    }

    public String getMode() {
        return this.mode;
    }

    public MsgBean getMsgBean() {
        return this.msgBean;
    }

    public int getNewUser() {
        return this.newUser;
    }

    public int getOfferPoints() {
        return this.offerPoints;
    }

    public String getPasswd() {
        return this.passwd;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getPoints() {
        return this.points;
    }

    public int getRewardPoints() {
        return this.rewardPoints;
    }

    public List<ServersBean> getServers() {
        return this.servers;
    }

    public String getSip() {
        return this.sip;
    }

    public TabConfig getTabConfig() {
        return this.tabConfig;
    }

    public int getVideoInterval() {
        return this.videoInterval;
    }

    public int getWheelPoints() {
        return this.wheelPoints;
    }

    public void setABTest(String ABTest) {
        this.ABTest = ABTest;
    }

    public void setAdsConfig(AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }

    public void setDailyCreditsStatus(int dailyCreditsStatus) {
        this.dailyCreditsStatus = dailyCreditsStatus;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setGameConfig(GameConfig gameConfig) {
        this.gameConfig = gameConfig;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public void setInviteCountryPoints(Map<String, List<String>> inviteCountryPoints) {
        this.inviteCountryPoints = inviteCountryPoints;
    }

    public void setInvitePoints(int invitePoints) {
        this.invitePoints = invitePoints;
    }

    public void setMaxAdClicks(int maxAdClicks) {
        this.maxAdClicks = maxAdClicks;
    }

    public void setMaxRate(float maxRate) {
        this.maxRate = maxRate;
    }

    public void setMaxVideo(int maxVideo) {
        this.maxVideo = maxVideo;
    }

    public void setMaxWheel(int maxWheel) {
        this.maxWheel = maxWheel;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMsgBean(MsgBean msgBean) {
        this.msgBean = msgBean;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public void setOfferPoints(int offerPoints) {
        this.offerPoints = offerPoints;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public void setServers(List<ServersBean> servers) {
        this.servers = servers;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public void setTabConfig(TabConfig tabConfig) {
        this.tabConfig = tabConfig;
    }

    public void setVideoInterval(int videoInterval) {
        this.videoInterval = videoInterval;
    }

    public void setWheelPoints(int wheelPoints) {
        this.wheelPoints = wheelPoints;
    }
}
