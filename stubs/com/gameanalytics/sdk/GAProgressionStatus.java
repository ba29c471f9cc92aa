// Stand-in for the GameAnalytics SDK's progression status: how a level attempt went.
package com.gameanalytics.sdk;

public enum GAProgressionStatus {
    Start, Complete, Fail
}
