// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.AccountVideoConfig): an
// account's video settings, kept as set (the stand-in carries no media).
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    boolean autoTransmitOutgoing;
    boolean autoShowIncoming;

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
        this.autoTransmitOutgoing = autoTransmitOutgoing;
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
        this.autoShowIncoming = autoShowIncoming;
    }
}
