// Stand-in for the Adjust SDK's session result (see Adjust.java).
package com.adjust.sdk;

public class AdjustSessionSuccess {
    public String adid;
}
