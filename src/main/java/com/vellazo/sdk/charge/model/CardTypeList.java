/*
 * Holds CardType entries in server order, and getNames keeps that order, so an index into the
 * names picks the same card type.
 */
package com.vellazo.sdk.charge.model;

import java.util.ArrayList;

public class CardTypeList {
    public ArrayList types = new ArrayList();

    public String[] getNames() {
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((CardType) types.get(i)).name;
        }
        return names;
    }
}
