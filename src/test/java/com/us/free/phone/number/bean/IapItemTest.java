/*
 * Checks how IapItem splits a credit total into old and extra parts: 7000 gives 6000 and 1000, 100
 * gives 85 and 15, each pair adding back to the total.
 */
package com.us.free.phone.number.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IapItemTest {

    @Test
    public void creditsAreSplitIntoOldAndExtra() {
        IapItem item = new IapItem();
        item.setNewCredits(7000);
        assertEquals(6000, item.getOldCredits());
        assertEquals(1000, item.getExtraCredits());

        item.setNewCredits(100);
        assertEquals(85, item.getOldCredits());
        assertEquals(15, item.getExtraCredits());
    }
}
