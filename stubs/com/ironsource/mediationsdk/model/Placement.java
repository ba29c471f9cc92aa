// Stand-in for the IronSource ad network SDK: the placement a rewarded video's reward is for.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
