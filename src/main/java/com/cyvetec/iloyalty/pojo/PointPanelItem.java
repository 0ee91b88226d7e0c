package com.cyvetec.iloyalty.pojo;

import java.util.Date;

/**
 * Detail page gift point panel: the points the gift needs, the member's balance and the date the
 * balance expires (null leaves the expiry cell empty).
 */
public class PointPanelItem {
    private float pointsRequired;
    private float pointBalance;
    private Date pointExpiryDate;

    public PointPanelItem(float pointsRequired, float pointBalance, Date pointExpiryDate) {
        this.pointsRequired = pointsRequired;
        this.pointBalance = pointBalance;
        this.pointExpiryDate = pointExpiryDate;
    }

    public float getPointsRequired() {
        return pointsRequired;
    }

    public float getPointBalance() {
        return pointBalance;
    }

    public Date getPointExpiryDate() {
        return pointExpiryDate;
    }
}
