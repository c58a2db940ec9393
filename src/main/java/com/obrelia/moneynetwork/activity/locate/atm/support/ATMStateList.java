package com.obrelia.moneynetwork.activity.locate.atm.support;

import java.util.ArrayList;

/**
 * This class finds the state names with in United states of America and send a
 * list of states back to callers.
 * 
 */
public class ATMStateList {

    ArrayList<String> stateArraylist = null;

    /**
     * Constructor creates an Arraylist and add the state names to the list.
     */
    public ATMStateList() {

        stateArraylist = new ArrayList<String>();

        // Order is alphabetical and fixes the index getStateName uses: position 0 is Alabama and
        // position 49 is Wyoming. Only the 50 states are listed, so inserting or reordering
        // entries shifts every later position.
        stateArraylist.add("Alabama");
        stateArraylist.add("Alaska");
        stateArraylist.add("Arizona");
        stateArraylist.add("Arkansas");
        stateArraylist.add("California");
        stateArraylist.add("Colorado");
        stateArraylist.add("Connecticut");
        stateArraylist.add("Delaware");
        stateArraylist.add("Florida");
        stateArraylist.add("Georgia");
        stateArraylist.add("Hawaii");
        stateArraylist.add("Idaho");
        stateArraylist.add("Illinois");
        stateArraylist.add("Indiana");
        stateArraylist.add("Iowa");
        stateArraylist.add("Kansas");
        stateArraylist.add("Kentucky");
        stateArraylist.add("Louisiana");
        stateArraylist.add("Maine");
        stateArraylist.add("Maryland");
        stateArraylist.add("Massachusetts");
        stateArraylist.add("Michigan");
        stateArraylist.add("Minnesota");
        stateArraylist.add("Mississippi");
        stateArraylist.add("Missouri");
        stateArraylist.add("Montana");
        stateArraylist.add("Nebraska");
        stateArraylist.add("Nevada");
        stateArraylist.add("New Hampshire");
        stateArraylist.add("New Jersey");
        stateArraylist.add("New Mexico");
        stateArraylist.add("New York");
        stateArraylist.add("North Carolina");
        stateArraylist.add("North Dakota");
        stateArraylist.add("Ohio");
        stateArraylist.add("Oklahoma");
        stateArraylist.add("Oregon");
        stateArraylist.add("Pennsylvania");
        stateArraylist.add("Rhode Island");
        stateArraylist.add("South Carolina");
        stateArraylist.add("South Dakota");
        stateArraylist.add("Tennessee");
        stateArraylist.add("Texas");
        stateArraylist.add("Utah");
        stateArraylist.add("Vermont");
        stateArraylist.add("Virginia");
        stateArraylist.add("Washington");
        stateArraylist.add("West Virginia");
        stateArraylist.add("Wisconsin");
        stateArraylist.add("Wyoming");

    }

    /**
     * Method returns the list of state names.
     * 
     * @return {@link ArrayList}
     */
    public ArrayList<String> getStateList() {
        // Returns this instance's own list rather than a copy, so anything a caller adds, removes
        // or reorders also changes what getStateName returns later.
        return stateArraylist;
    }

    /**
     * Method returns the the state name for the index value.
     * 
     * @param position
     * @return {@link String}
     */
    public String getStateName(int position) {
        // Valid positions are 0 to 49 while the list is unchanged. Any other value throws
        // IndexOutOfBoundsException.
        return stateArraylist.get(position);
    }
}
