// Stands in for pjproject's pjsua2 SWIG binding (org.pjsip.pjsua2.AuthCredInfoVector): the list of
// an account's credentials.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
