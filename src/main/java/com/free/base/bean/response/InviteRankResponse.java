/*
 * Holds the server's invite ranking reply as fastjson parses it: an error code, the caller's own
 * entries, their invitee count and rank, and the ranked list. It only stores and returns what the
 * parser sets, with no checks or defaults beyond Java's zero and null.
 */
package com.free.base.bean.response;

import com.free.base.bean.MeBean;
import com.free.base.bean.RankBean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class InviteRankResponse {
    private int errcode;
    private List<MeBean> me;
    /**
     * The JSON key is myinvitee_count, which the field name alone would not match, so this
     * annotation does the mapping.
     */
    @JSONField(name = "myinvitee_count")
    private int myinviteeCount;
    private String myrank;
    private List<RankBean> rank;

    public int getErrcode() {
        return errcode;
    }

    public List<MeBean> getMe() {
        return me;
    }

    public int getMyinviteeCount() {
        return myinviteeCount;
    }

    public String getMyrank() {
        return myrank;
    }

    public List<RankBean> getRank() {
        return rank;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setMe(List<MeBean> me) {
        this.me = me;
    }

    public void setMyinviteeCount(int myinviteeCount) {
        this.myinviteeCount = myinviteeCount;
    }

    public void setMyrank(String myrank) {
        this.myrank = myrank;
    }

    public void setRank(List<RankBean> rank) {
        this.rank = rank;
    }
}
