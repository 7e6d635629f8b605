/*
 * BaseDialog subclass with no members beyond a protected constructor.
 */
package com.us.free.phone.number.main.call;

import com.free.base.dialog.BaseDialog;

public class ConnectErrorDialog extends BaseDialog {

    protected ConnectErrorDialog() {
        super(null);
    }

}
