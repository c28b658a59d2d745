/*
 * Stand-in for the national network identity app's SDK: the request parameters.
 */
package cn.wh.auth.bean;

public class WParams {
    public final String orgID;
    public final String appID;

    public WParams(String orgID, String appID, String bizseq, int type) {
        this.orgID = orgID;
        this.appID = appID;
    }
}
